/*
 * Drives the list screen for one configured survey task: it inflates and wires the views,
 * registers four broadcast receivers, and keeps the plot records in tubanList, mirrored by id in
 * tubanMap, which subclasses fill through loadTubans and appendTubans. Region choice flows from
 * regionList through presenter.buildRegionTree into regionEntities and then currentRegion, which
 * is persisted per user and task and feeds SQL filters, red-dot marks and message sync. Background
 * work runs on RxJava or worker threads and reports back on the main thread, sharing disposables,
 * progressDialog, errorMsg and configTaskDb. destroyLayout disposes pending work, unregisters the
 * receivers and clears cached state.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import config.BizFlagUtil;
import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.SortType;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.CollectionUtils;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.LogUtils;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NetworkUtils;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ThreadUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.ExportInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.adapter.AreaFilterExpandAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.RegionExpandAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil;
import com.garralin.cloudquery_leader.configtask.util.MultiTableUtil;
import com.garralin.cloudquery_leader.configtask.util.RegionUtil;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.util.FileShareUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.FileShareDialog;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.LogoffDialog2;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.garralin.cloudquery_leader.workmate.ShareActivity;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.garralin.mobile.core.MapPos;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;
import config.AppConfig;
import config.PathConstants;
import garralin.tdtlibrary.util.GeoPoint;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comprehensive manager for task configuration list.
 */
public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

	/**
	 * Registered in registerReceivers for the local "new.msg.config" action. It reloads the plot
	 * list through refreshData, but only while this layout is still in the UI stack, so a layout
	 * that has been popped is not reloaded.
	 */
	class NewMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isLayoutInStack()) {
				refreshData();
			}
		}}

	/**
	 * Registered on the context for "task.split_conflict_handled". It reads the plot id from the
	 * "tbid" extra and redraws only the matching row through notifyTubanChanged, without reloading
	 * the data.
	 */
	class TaskSplitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String tbbh = intent.getStringExtra("tbid");
			// A missing or empty id is dropped here. notifyTubanChanged would also return on an
			// empty id, so this check only saves the call.
			if (!NumberUtils.isEmpty(tbbh)) {
				notifyTubanChanged(tbbh);
			}
		}}

	private static final String TAG = "ConfigTaskBaseListMgr";
	/**
	 * Preference file that holds cached red-dot arrays. The key inside it is "<user id>_<biz id>",
	 * and the value is the JSON array text returned by the region red-dot query.
	 */
	public static final String REDDOT_KEY = "reddot";// 红点
	/**
	 * Message codes handled by uploadHandler. Codes 111 and 112 come from the media upload path
	 * started in generateArchive, and MSG_SUCCESS / MSG_FAILURE report the archive download
	 * result.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILURE = 2;
	protected View searchPanel;
	protected LinearLayoutManager layoutManager;
	protected PopupWindow areaPopup;
	protected TextView filterCountText;
	/**
	 * Paging position used by the subclasses; initFilterParams resets it to 0 whenever the region
	 * selection changes.
	 */
	protected int pageIndex;
	/**
	 * Load-more wrapper around the plot adapter. Every list change is announced through it, and
	 * destroyLayout resets it and then sets it to null.
	 */
	protected LoadMoreWrapper2 loadMoreAdapter;
	private CommonAdapter areaSysAdapter;
	private View shareView;
	protected SegmentControl segmentControl;
	protected String queryKeyword;
	protected CommomAdapter<ConfigTaskTuban> tubanAdapter;
	private AreaFilterExpandAdapter areaExpandAdapter;
	PopupWindow sharePopup;
	protected View contentView;
	protected ConfigTaskPresenter presenter;
	protected String filterValue;
	protected View contentView2;
	CommonAdapter templateAdapter;
	protected TextView countText;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected String filterExtra;
	protected RecyclerView recyclerView;
	protected TextView areaNameText;
	protected View filterPanel;
	protected LinearLayout titleBackLayout;
	protected LinearLayout actionPanel;
	/**
	 * Set by updateTaskView when the task fields contain f_xzqdmsys. When true, the
	 * township/village filter can be shown, and clearChosenRegion also clears areaList.
	 */
	protected boolean useSysXzqdm;
	protected TextView searchText;
	/**
	 * 行政区代码字段
	 */
	protected String regionCodeField;
	/**
	 * Bottom bar with add/upload actions; it is shown only when the task is editable and batch
	 * mode is off.
	 */
	protected LinearLayout bottomBar;
	protected TextView titleText;
	protected LinearLayout batchToolbar;
	protected ProgressDialog progressDialog;
	protected LinearLayout batchSelectAllLayout;
	protected ProgressDialog syncProgressDialog;
	protected LinearLayout batchUploadLayout;
	/**
	 * 当前地块
	 */
	private ConfigTaskTuban archiveTuban;
	protected LinearLayout batchExportLayout;
	// 当前图斑
	protected ConfigTaskTuban selectedTuban;
	protected LinearLayout batchRemoveLayout;
	protected LinearLayout expandPanel;
	/**
	 * Task state passed to initTask; together with queryKeyword and pageNo it decides editable and
	 * the not-editable tip text.
	 */
	protected int taskStatus;
	protected LinearLayout bottomAddLayout;
	protected ViewGroup rootView;
	protected LinearLayout bottomUploadLayout;
	protected boolean editable;
	protected View bottomParentLayout;
	protected View tipView;
	protected String granularityStr;
	protected LinearLayout bottomBar2;
	protected TextView statusText;
	/**
	 * Holds the RxJava subscriptions started by this manager. initTask and updateTaskView create
	 * it when missing or disposed; destroyLayout disposes it and sets it to null.
	 */
	protected io.reactivex.disposables.CompositeDisposable disposables;
	protected TextView selectedCountText;
	protected ViewGroup contentContainer;
	protected ConfigTaskInfo taskInfo;
	protected View allSelectView;
	protected LinearLayout manageDelLayout;
	protected ImageView arrowImage;
	protected TextView allSelectText;
	protected TextView bottomAddText;
	protected TextView bottomUploadText;
	/**
	 * True when initTask or updateTaskView found the task initialized through
	 * ConfigTaskUtil2.isTaskInitialized.
	 */
	protected boolean initialized;
	protected View filterView;
	protected View emptyView;
	protected TextView taskTipText;
	protected View chosenAreaView;
	/**
	 * 当前任务的地块字段
	 */
	protected List<TaskField> taskFields;
	protected NewMsgReceiver networkReceiver;
	protected View sysFilterAreaView;
	protected ImageView backIcon;
	protected ImageView emptyIcon;
	protected RecyclerView regionListView;
	protected TextView mapListText;
	protected GwEditText searchEdit;
	protected CommonAdapter regionAdapter;
	// 筛选
	protected FilterBean filterBean;
	protected TextView sysFilterAreaLabel;
	protected View contentView3;
	protected View loadingView;
	/**
	 * The chosen work area. saveChosenRegion stores it as JSON under
	 * "file_task_chosen_region"+user id with the task biz id as key, and restoreChosenRegion reads
	 * it back.
	 */
	protected RegionEntity currentRegion;
	protected List<MultiTableBean> multiTableBeans;
	protected TaskSplitReceiver splitConflictReceiver;
	/**
	 * 档案文件
	 */
	private File archiveFile;
	protected View newMsgDot;
	protected View titleView;
	protected View moreView;
	protected TextView chosenAreaText;
	protected ImageView filterAreaIcon;
	protected View sortView;
	protected PopupWindow sortPopup;
	protected TextView filterText;
	protected TextView hintText;
	/**
	 * DAO for the task table. Several methods reopen it with different directories, so it points
	 * at whichever database the last caller opened.
	 */
	protected ConfigTaskDao2 configTaskDb;
	private RecyclerView areaRecyclerView;
	protected ImageView allSelectIcon;
	private View areaPopupView;
	protected View headerView;
	/**
	 * 档案模板id
	 */
	private String archiveId;
	/**
	 * Region granularity for the filter UI, never lower than taskInfo.f_granularity once a task is
	 * set. A value of 4 shows the township filter; values above 4 show the township-village
	 * filter.
	 */
	protected int chosenIndex = -1;
    /**
     * Field lists per task definition. Child-plot lookups go through every entry, while syncTuban
     * and openTaskDb use only the first key the iterator returns.
     */
    protected Map<ConfigTaskInfo, List<TaskField>> taskFieldMap = new HashMap<ConfigTaskInfo, List<TaskField>>();
	protected String dbPath = null;
	/**
	 * 任务表的tb集合
	 */
	protected Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();
	/**
	 * 任务表的tb集合
	 */
	protected List<ConfigTaskTuban> tubanList = new ArrayList<>();
	/**
	 * Region tree built by presenter.buildRegionTree from regionList: top level, second level
	 * (township, or a ZTZS entry) and third level (village). Chosen and red-dot flags are set
	 * directly on these objects.
	 */
	protected List<RegionEntity> regionEntities = new ArrayList<>();
	/**
	 * Township/village filter entries shown by showAreaFilterPopup. Their chosen flags drive
	 * buildRegionWhere and the area label.
	 */
	protected List<RegionEntity> areaList = new ArrayList<>();
	protected List<RegionEntity> selectedRegions = new ArrayList<>();
	/**
	 * initViews copies batchSelected into batchTotal, and the select-all entry is shown only while
	 * the two stay equal; onAreaFilterChanged sets batchSelected to 0.
	 */
	protected int batchTotal = 0;
	protected int batchUploaded = 1;
	protected int batchFailed = 2;
	protected int batchSelected = 0;
	/**
	 * Set to true by updateTaskView when the task fields include f_submit_userid. It enables the
	 * "refresh status" menu entry and the server status refresh in TaskUploadReceiver.
	 */
	protected boolean dataLoaded = false;
	protected SortType sortType = SortType.Desc;// 排序规则
	/**
	 * Bound to the looper of the thread that builds this manager. It is used to dismiss
	 * filterPopup after a short delay.
	 */
	protected Handler handler = new Handler();
	/**
	 * Shared buffer that DAO and network helpers append error text to. Toasts and exceptions read
	 * it, so text from earlier failures can still be in it.
	 */
	protected StringBuffer errorMsg = new StringBuffer();
	/**
	 * H5 数据库开关
	 */
	private Boolean h5DbEnabled = Boolean.FALSE;
	/**
	 * Vertical scroll offset summed from onScrolled deltas. hiddenLayout copies it into
	 * savedIndex, and showLayoutFromStack scrolls back to that value.
	 */
	protected int currentIndex = 0;
	protected int savedIndex = -1;
	/**
	 * 是否直接下载档案(当图斑中存在多媒体时，则先上传多媒体再生成档案)
	 */
	private boolean useArchiveDownload = true;
	/**
	 * 存放字段值
	 */
	private final Map<String, String> fieldValueMap = new HashMap<>();
	/**
	 * 档案资料
	 */
	private final List<Media> archiveMedias = new ArrayList<>();
	/**
	 * 是否正在生成档案
	 */
	private boolean archiving = false;
	/**
	 * 档案模板
	 */
	final List<ArchiveTemplateBean> archiveTemplates = new ArrayList<>();
	boolean dirty = false;
	private boolean reserved = false;
	/**
	 * 分享方式
	 */
	private int shareType = 0;
	private final boolean pinned;
	/** 处理档案上传与下载结果 */
	private final Handler uploadHandler;

	/** 基础列表模块构造器，绑定根视图与模块管理器。 */
	public ConfigTaskBaseListMgr(Context context, ViewGroup viewGroup, UiManager uiManager) {
		super(context, viewGroup, uiManager);
		pinned = false;
		// The handler must exist before generateArchive runs, because the upload manager and the
		// worker both post results to it.
		uploadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 111/112：多媒体上传成功/失败
				if (msg.what == 111) {
					// Media upload succeeded. While an archive is still pending, a worker builds
					// {"info": task JSON, "tb": plot JSON plus "list" of media JSON}, downloads
					// the PDF into archiveFile, and posts MSG_SUCCESS or MSG_FAILURE back to this
					// handler.
					if (archiving) {
						ThreadUtil2.runOnWorker(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject object = new JSONObject();
									JSONObject infoObject = taskInfo.getShareJson();
									object.put("info", infoObject);
									JSONObject tubanJson = archiveTuban.getShareJson();
									JSONArray jsonArray = new JSONArray();
									for (Media media : archiveMedias) {
										// Only media of type 1 go into the archive request; every
										// other type is skipped.
										if (media.getType() != 1) {
											continue;
										}
										if (!TextUtils.isEmpty(media.getServerpath())
												&& !media.getServerpath().startsWith("http")
												&& mApp.getApplyOss() != null
												&& !TextUtils.isEmpty(mApp.getApplyOss().bucket)
												&& !TextUtils.isEmpty(mApp.getApplyOss().endpoint)) {
											String serverpath = String.format(Locale.getDefault(), "http://%s.%s/%s",
													mApp.getApplyOss().bucket, mApp.getApplyOss().endpoint,
													media.getServerpath());
											media.setServerpath(serverpath);
										}
										jsonArray.put(media.getShareJson());
									}
									tubanJson.put("list", jsonArray);
									object.put("tb", tubanJson);
									LogUtil2.d("haha", "run: " + tubanJson);
									boolean result = ExportInterface.getInstance(mContext).downloadConfigTaskArchive(
											archiveFile, object.toString(), archiveId, errorMsg);
									if (result) {
										Message msg = new Message();
										msg.what = MSG_SUCCESS;
										ConfigTaskBaseListMgr.this.uploadHandler.sendMessage(msg);
									} else {
										ConfigTaskBaseListMgr.this.uploadHandler.sendEmptyMessage(MSG_FAILURE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ConfigTaskBaseListMgr.this.uploadHandler.sendEmptyMessage(MSG_FAILURE);
								}
							}
						});
					}
				} else if (msg.what == 112) {
					// An upload failure that arrives after the archive has finished or failed is
					// ignored, so a stale message cannot show a second toast.
					if (!archiving) {
						return;
					}
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					archiving = false;
					ToastUtil.showMsg(mContext, "分享失败：" + errorMsg.toString());
				} else if (msg.what == MSG_FAILURE) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					archiving = false;
					ToastUtil.showMsg(mContext, "下载失败！" + errorMsg.toString());
				} else if (msg.what == MSG_SUCCESS) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					archiving = false;
					if (archiveFile.length() == 0) {
						ToastUtil.showMsg(mContext, "下载文件为空");
						return;
					}
					shareFile(archiveFile.getPath(), shareType);
				}
			}
		};
	}

	/**
	 * 判断是否存在红点
	 * 
	 * @param tubanId
	 * @param bizId
	 * @return
	 */
	private boolean isRedDot(String tubanId, String bizId) {
		// Reads the array stored under REDDOT_KEY for "<user id>_<bizId>" and returns true when
		// tubanId equals one of its entries. Empty ids, a missing value or unparsable JSON all
		// give false.
		if (!TextUtils.isEmpty(tubanId) && !TextUtils.isEmpty(bizId)) {
			String dotStr = (String) PreferenceUtil.getParam(mContext, REDDOT_KEY, mApp.getUserID() + "_" + bizId, "");
			try {
				JSONArray array = new JSONArray(dotStr);
				for (int i = 0; i < array.length(); i++) {
					String tubanId2 = array.getString(i);
					if (tubanId.equals(tubanId2)) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 判断该行政区下是否有数据
	 * 
	 * @return
	 */
	private boolean hasRegionData() {

		// Overwrites the shared dbPath and configTaskDb with the task database, then runs two
		// LIMIT 1 queries that match f_xzqdm or f_xzqdmsys by prefix. For example, code "4201"
		// matches "420102001". currentRegion must be non-null here.
		dbPath = PathConstants.configTaskDbDir + File.separator + taskInfo.f_tablename + ".db";
		configTaskDb = ConfigTaskDbFactory.getDao(mContext, dbPath, taskInfo.f_tablename, taskFields);
		String sql = "select f_id from " + taskInfo.f_tablename + " where (f_ismycreate ISNULL or f_ismycreate !=1)"
				+ " and  (f_xzqdm like '" + currentRegion.getCode() + "%' or f_xzqdmsys like '" + currentRegion.getCode()
				+ "%') " + "limit 1";
		List<ConfigTaskTuban> datas = configTaskDb.selectDatas(sql, errorMsg);
		// Any row that was not created locally means the region has data.
		if (!CollectionUtils2.isEmptyList(datas)) {
			return true;
		}
		// Otherwise the result is true only if a row created locally with status 4 or 5 exists
		// in the same region.
		String sql2 = "select f_id from " + taskInfo.f_tablename + " where f_ismycreate =1 and (f_status=4 or f_status=5)"
				+ " and (f_xzqdm like '" + currentRegion.getCode() + "%' or f_xzqdmsys like '" + currentRegion.getCode()
				+ "%') " + "limit 1";
		List<ConfigTaskTuban> datas2 = configTaskDb.selectDatas(sql2, errorMsg);
		return !CollectionUtils2.isEmptyList(datas2);
	}

	/**
	 * 检查h5数据库状态
	 */
	private void applyH5DbFlag(String body) throws Exception {
		// Expects a reply like {"code":200,"data":"{\"value\":\"true\"}"}. Only the exact text
		// "true" turns the flag on, and any other 200 value turns it off. A non-200 code leaves
		// both the field and the stored flag as they were.
		JSONObject jsonObject = new JSONObject(body);
		int code = jsonObject.getInt("code");
		if (code == 200) {
			String data = jsonObject.getString("data");
			JSONObject jsonObject2 = new JSONObject(data);
			String value = jsonObject2.getString("value");
			h5DbEnabled = value.equals("true");
			BizFlagUtil.setH5DbEnabled(mContext, h5DbEnabled);
		}
	}

	/**
	 * 异常时使用本地保存的值
	 */
	private void fallbackH5DbFlag(Throwable throwable) throws Exception {
		// Used when the flag request fails: the value last stored by BizFlagUtil is used instead.
		h5DbEnabled = BizFlagUtil.isH5DbEnabled(mContext);
	}

	private void fetchTemplate(View archiveTempView, View templateTipView, View templateLayout,
			RecyclerView templateList, View archiveLoading, ConfigTaskTuban tuban) {
		// Template loading runs off the main thread in TemplateFetchTask. That task gets the share
		// views, the template list, the confirm button and the plot, so it can fill in the
		// template choice.
		ThreadUtil2.runOnWorker(new TemplateFetchTask(this, archiveTempView, templateTipView, tuban, templateLayout,
				templateList, archiveLoading));
	}

	/**
	 * 删除更新的任务表数据
	 */
	private void deleteTaskData() {
		// The live table database, and a copy of the same name in a "backup" subfolder that is
		// deleted first.
		File taskDbTag = new File(PathConstants.configTaskDbDir, taskInfo.f_tablename + ".db");
		File taskDb = new File(PathConstants.configTaskDbDir, "/backup/" + taskInfo.f_tablename + ".db");
		if (taskDbTag.exists()) {
			try {
				if (taskDb.exists()) {
					boolean deleted = taskDb.delete();
					if (!deleted) {
						ToastUtil.showShortMsg(mContext, "备份数据" + taskDb.getAbsolutePath() + "删除失败:");
					}
				}
				File parent = new File(PathConstants.configTaskDbDir);
				if (parent.exists()) {
					// Matches files that begin with "<table>.db" but are not that exact name, for
					// example "<table>.db-journal". Any such file is deleted before the main file.
					File[] files = parent.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return filename.startsWith(taskInfo.f_tablename + ".db")
									&& !(taskInfo.f_tablename + ".db").equals(filename);
						}
					});
					if (files != null) {
						for (File subFile : files) {
							subFile.delete();
						}
					}
				}
				// The main database is deleted last. Only when that succeeds are the lower-task
				// record, the backup flag ("0"), the task messages and the "task.change" broadcast
				// handled, and the restart dialog shown. Exceptions are swallowed with no message.
				boolean deleted = taskDbTag.delete();
				if (deleted) {
					AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(taskInfo.f_bizid);
					PreferenceUtil.setParam(mContext, "file_task_back_up_data", taskInfo.f_bizid, "0");
					UserDbManager.getInstance(mContext).deleteMessageByBizId(taskInfo.f_bizid);
					LogoffDialog2 logoffDialog = new LogoffDialog2(mContext, "删除完成是否立即重启", "删除完成！", 3);
					logoffDialog.setButtonTexts("稍后重启", "立即重启");
					logoffDialog.setContentGravity(3);
					LocalBroadcastManager.getInstance(mContext.getApplicationContext())
							.sendBroadcast(new Intent("task.change"));
					logoffDialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
						@Override
						public void setConfirm(LogoffDialog2 dialog) {
							// "Restart now" closes the list and ends the process. Unlike
							// restartApp, no relaunch alarm is set here.
							dialog.dismiss();
							backBtnClick();
							// 重启
							android.os.Process.killProcess(android.os.Process.myPid());

						}

						@Override
						public void setcancel(LogoffDialog2 dialog) {
							backBtnClick();
							// The config-task badge is refreshed only when the context is a MainActivity.
							Activity activity = (Activity) mContext;
							if (activity != null && activity instanceof MainActivity) {
								((MainActivity) activity).getMapMgr().refreshConfigTaskNewView();
							}
							dialog.dismiss();
						}
					});
					logoffDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 生成档案文件，完成后分享。 */
	final void generateArchive(final ConfigTaskTuban tuban, final ArchiveTemplateBean archiveTemplate) {
		// The existing dialog is reused if there is one; otherwise a new one is built.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在生成档案文件，请稍等...");
		// Returns before archiving is set, so a finishing activity leaves no pending archive for
		// the handler to act on.
		if (ContextUtil.isFinishing(mContext)) {
			return;
		}
		progressDialog.show();
		// The cache layout is archive/<f_id>/<millis>/. The f_id folder is emptied first, so only
		// the newest archive attempt for a plot stays on disk.
		String cacheDir = PathConstants.configTaskDbDir + File.separator + "archive" + File.separator
				+ fieldValueMap.get("f_id") + File.separator;
		File cache = new File(cacheDir);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		FileUtil2.clearDir(cache, false);
		cacheDir += new Date().getTime() + File.separator;
		File cache2 = new File(cacheDir);
		if (!cache2.exists()) {
			cache2.mkdirs();
		}
		// The file name is region name + f_tbmc + "档案.pdf", and a missing part becomes "".
		// Example: region "East", f_tbmc "7" gives "East7档案.pdf".
		String suffix = String.format(Locale.getDefault(), "%s%s档案.pdf", NumberUtils.defaultIfEmpty(getRegionName(), ""),
				NumberUtils.defaultIfEmpty(fieldValueMap.get("f_tbmc"), ""));
		archiveFile = new File(cacheDir + suffix);
		if (archiveFile.exists()) {
			archiveFile.delete();
		}
		// archiving is set before the worker starts, so the 111/112 handler branches act on this
		// run.
		archiving = true;
		this.archiveTuban = tuban;
		archiveId = archiveTemplate.getId();
		// A single worker runs these steps so that archiveMedias is cleared and filled by one task
		// at a time.
		ThreadUtil2.runOnSingleWorker(new Runnable() {
			@Override
			public void run() {
				archiveMedias.clear();
				// Collects the plot's media rows whose f_galleryid equals the shared f_id,
				// skipping rows with f_isdel = 1.
				List<Media> mediaList = configTaskDb.selectMedias("f_galleryid = ? and f_isdel != 1 ",
						new String[] { fieldValueMap.get("f_id") }, null, null, errorMsg);
				if (mediaList != null) {
					archiveMedias.addAll(mediaList);
				}
				boolean result = false;
				// 没有多媒体时直接下载档案，否则先上传多媒体
				if (CollectionUtils2.isEmpty(archiveMedias)) {
					useArchiveDownload = true;
					try {
						JSONObject object = new JSONObject();
						JSONObject infoObject = taskInfo.getShareJson();
						object.put("info", infoObject);
						JSONObject tubanJson = tuban.getShareJson();
						tubanJson.put("list", new JSONArray());
						object.put("tb", tubanJson);
						result = ExportInterface.getInstance(mContext).downloadConfigTaskArchive(archiveFile,
								object.toString(), archiveTemplate.getId(), errorMsg);
					} catch (Exception e) {
						e.printStackTrace();
						errorMsg.append(e.getMessage());
					}
				} else {
					// With media present, the upload manager reports through uploadHandler (111 or
					// 112), and the 111 branch performs the download; nothing is posted from here.
					useArchiveDownload = false;
					ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).uploadMediaWithTuban(mApp,
							archiveMedias, tuban, uploadHandler, errorMsg);
				}
				// Only the direct-download path posts its result here; the upload path finishes in
				// the handler.
				if (useArchiveDownload) {
					if (result) {
						Message msg = new Message();
						msg.what = MSG_SUCCESS;
						uploadHandler.sendMessage(msg);
					} else {
						uploadHandler.sendEmptyMessage(MSG_FAILURE);
					}
				}
			}
		});
	}
    /**
     * Paging value passed to initTask; it also feeds the editable check and the tip text.
     */
    protected int pageNo;

    protected View auxiliaryView;
    protected View cancelSearchView;

    protected View emptyView2;

    protected View listView;

    //弹出层
    protected View detailPanel;
    protected LinearLayout manageMergeLayout;

    private String lastKeyword;

    /**
     * 更新页面任务提示的显示
     */
    private void updateTipVisibility() {
        // An editable task hides the tip and pins the bottom bar to the parent bottom. Otherwise
        // the tip is shown and the bar is moved above tv_task_tip. Both cases change the same
        // layout params, which is why each one removes the other's rule.
        if (editable) {
            taskTipText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomParentLayout.getLayoutParams();
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.removeRule(RelativeLayout.ABOVE);
            bottomParentLayout.setLayoutParams(bottomParams);
        } else {
            taskTipText.setVisibility(View.VISIBLE);
            // The tip text comes from LownerConfigInfo, using the same status, keyword and page
            // values that decided editable.
            String taskNotEditReason = LownerConfigInfo.getTaskNotEditTip(taskStatus, queryKeyword, pageNo);
            // For isGdzlgx tasks the generic "task forbidden" text is replaced by a more specific
            // message.
            if ("当前任务禁止作业".equals(taskNotEditReason) && taskInfo.isGdzlgx()) {
                taskNotEditReason = "当前任务已暂停，如需作业请申请2024年耕地资源质量任务并作业";
            }
            taskTipText.setText(taskNotEditReason);
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomParentLayout.getLayoutParams();
            bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.addRule(RelativeLayout.ABOVE, R.id.tv_task_tip);
            bottomParentLayout.setLayoutParams(bottomParams);
        }
    }

    /**
     * 查询图斑的提报状态
     *
     * @param tuban
     * @param callback
     */
    private void queryReportStatus(ConfigTaskTuban tuban, Callback callback) {
        // Shows a dialog, asks the server for the plot's submit status, then emits whether the
        // plot id is recorded locally through isTbidBound. callback.onSuccess receives that bound
        // flag; a server failure goes to onFail and shows a toast.
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("数据处理中……");

        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        Observable<Boolean> deleteObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<ConfigTaskTuban> tubans = new ArrayList<>();
                tubans.add(tuban);
                ArrayList<ConfigTaskTuban> infos = new ArrayList<>();
                // The infos list filled by the server call is not read; the value passed on comes
                // only from isTbidBound.
                if (!TaskInterface.getInstance(mContext).getTbTjStatus(taskInfo.f_bizid, tubans, infos, errorMsg)) {
                    emitter.onError(new Throwable("获取提报信息失败：" + errorMsg));
                } else {
                    emitter.onNext(isTbidBound(tuban.getFid()));
                }
            }
        });
        Disposable deleteDisposable = deleteObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        progressDialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        ToastUtil.showResultMsg(mContext, throwable.getMessage());
                        if (callback != null) {
                            callback.onFail(throwable.getMessage());
                        }
                    }
                });
        // Added to disposables so that destroyLayout cancels a request that is still running.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(deleteDisposable);
    }

    /**
     * 获取筛选的区域编码
     *
     * @param levelFlag
     * @param regionEntity
     * @param shcList
     * @param sb 写入是否未匹配到上级区域
     * @return
     */
    private List<String> collectRegionCodes(int levelFlag, RegionEntity regionEntity, List<RegionEntity> shcList, StringBuilder sb) {
        // sb is cleared first and ends with "true" when no level 1–3 entry in shcList covered the
        // region, otherwise "false". A null return means the region or the offline list was
        // missing.
        sb.setLength(0);

        if (regionEntity == null || TextUtils.isEmpty(regionEntity.getCode()) || CollectionUtils2.isEmpty(shcList)) {
            return null;
        }

        List<String> searchCode = new ArrayList<>();
        boolean textSei = true;
        // Level 3 looks only at the region's own code.
        if (levelFlag == 3) {
            searchCode.add(regionEntity.getCode());
        } else if (levelFlag == 4) {
            for (RegionEntity e : shcList) {
                if (e.getLevel() <= 3) {
                    boolean b = true;
                    if (e.getLevel() != 0) {
                        if (e.getLevel() == 1) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI1 = e.getCode().substring(0, 2);
                                b = regionEntity.getCode().startsWith(cI1);
                            }
                        } else if (e.getLevel() == 2) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI2 = e.getCode().substring(0, 4);
                                b = regionEntity.getCode().startsWith(cI2);
                            }
                        } else {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI3 = e.getCode().substring(0, 6);
                                b = regionEntity.getCode().startsWith(cI3);
                            }
                        }
                    }
                    if (b) {
                        searchCode.add(regionEntity.getCode());
                        textSei = false;
                    }
                } else if (e.getLevel() == 4) {
                    if (e.getCode().startsWith(regionEntity.getCode())) {
                        if (!searchCode.contains(e.getCode())) {
                            searchCode.add(e.getCode());
                        }
                    }
                }
            }
        } else if (levelFlag == 5) {
            for (RegionEntity e : shcList) {
                if (e.getLevel() <= 3) {
                    boolean b = true;
                    if (e.getLevel() != 0) {
                        if (e.getLevel() == 1) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI1 = e.getCode().substring(0, 2);
                                b = regionEntity.getCode().startsWith(cI1);
                            }
                        } else if (e.getLevel() == 2) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI2 = e.getCode().substring(0, 4);
                                b = regionEntity.getCode().startsWith(cI2);
                            }
                        } else {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI3 = e.getCode().substring(0, 6);
                                b = regionEntity.getCode().startsWith(cI3);
                            }
                        }
                    }
                    if (b) {
                        searchCode.add(regionEntity.getCode());
                        textSei = false;
                    }
                } else if (e.getLevel() == 4) {
                    if (e.getCode().startsWith(regionEntity.getCode())) {
                        List<String> vs = RegionUtil.getChildRegionCodes(mContext, e.getCode(), taskInfo.getRegionDbVersion());
                        if (CollectionUtils2.isNotEmpty(vs)) {
                            for (String v : vs) {
                                if (!searchCode.contains(v)) {
                                    searchCode.add(v);
                                }
                            }
                        }
                    }
                } else if (e.getLevel() == 5) {
                    if (e.getCode().startsWith(regionEntity.getCode())) {
                        if (!searchCode.contains(e.getCode())) {
                            searchCode.add(e.getCode());
                        }
                    }
                }
            }
        }

        sb.append(textSei);
        return searchCode;
    }

    private void initViews() {

        // Inflated only once; later calls reuse the same root and look up the same views again.
        if (null == rootView) {
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.config_task_list_layout, null);
        }

        //title
        contentView = rootView.findViewById(R.id.title_layout);

        titleBackLayout = rootView.findViewById(R.id.title_back);
        titleText = rootView.findViewById(R.id.title_tv);
        contentView2= rootView.findViewById(R.id.title_right);
        mapListText= rootView.findViewById(R.id.title_tv_map_list);
        backIcon= rootView.findViewById(R.id.title_iv_map_list);

        // The map-list switch in the title is always visible on this screen.
        mapListText.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        bottomParentLayout = rootView.findViewById(R.id.config_task_list_bottom_parent_layout);
        taskTipText = rootView.findViewById(R.id.tv_task_tip);

        allSelectView = rootView.findViewById(R.id.title_all_select);
        allSelectIcon = rootView.findViewById(R.id.title_iv_all_select);
        allSelectText = rootView.findViewById(R.id.title_tv_all_select);

        allSelectView.setVisibility(View.GONE);
        allSelectIcon.setSelected(false);

        //搜索
        searchText = rootView.findViewById(R.id.config_task_list_tv_search);

        filterPanel = rootView.findViewById(R.id.iv_manage);
        filterPanel.setVisibility(View.GONE);

        searchPanel = rootView.findViewById(R.id.view_search);
        searchEdit = rootView.findViewById(R.id.config_task_list_et_key);
        loadingView = rootView.findViewById(R.id.tv_start_search);
        cancelSearchView = rootView.findViewById(R.id.tv_cancel_search);

        emptyView2 = rootView.findViewById(R.id.view_work_area);
        chosenAreaView = rootView.findViewById(R.id.view_chosen_area);
        chosenAreaText = rootView.findViewById(R.id.tv_chosen_area);
        arrowImage = rootView.findViewById(R.id.iv_chosen_area);

        sysFilterAreaView = rootView.findViewById(R.id.view_filter_area_sys);
        sysFilterAreaLabel = rootView.findViewById(R.id.tv_filter_area_sys_lable);
        areaNameText = rootView.findViewById(R.id.tv_filter_area);
        filterAreaIcon = rootView.findViewById(R.id.iv_filter_area);

        listView = rootView.findViewById(R.id.view_mangage_tips);
        selectedCountText = rootView.findViewById(R.id.tv_sel_num);

        segmentControl = rootView.findViewById(R.id.segment_filter_title_segmentcontrol);
        // Two segments are shown, "all" and "mine", and batchSelected chooses the index.
        segmentControl.setText("全部", "我的");

        // batchTotal is copied from batchSelected. The same equality gates the select-all entry
        // and the reload branch at the end of this method.
        batchTotal = batchSelected;
        segmentControl.setSelectedIndex(batchSelected);

        emptyView = rootView.findViewById(R.id.segment_filter_title_more);
        filterView = rootView.findViewById(R.id.segment_filter_title_filter);
        filterText = rootView.findViewById(R.id.segment_filter_tv);
        filterCountText = rootView.findViewById(R.id.tv_filter_num);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.config_task_list_recycler);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // onScrolled deltas are summed into currentIndex. hiddenLayout saves the sum, and
        // showLayoutFromStack scrolls back to it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentIndex += dy;
            }
        });

        hintText = rootView.findViewById(R.id.tv_town_filter_tip);
        hintText.setVisibility(View.GONE);

        detailPanel = rootView.findViewById(R.id.frame_trans_black);

        bottomBar = rootView.findViewById(R.id.config_task_list_bottom_layout);
        bottomAddLayout = rootView.findViewById(R.id.config_task_list_bottom_add);
        bottomAddText = rootView.findViewById(R.id.config_task_list_bottom_add_tv);

        bottomUploadLayout = rootView.findViewById(R.id.config_task_list_bottom_upload);
        bottomUploadText = rootView.findViewById(R.id.config_task_list_bottom_upload_tv);

        newMsgDot = rootView.findViewById(R.id.config_new_msg_tv);

        batchToolbar = rootView.findViewById(R.id.config_task_list_manage_layout);
        manageMergeLayout = rootView.findViewById(R.id.config_task_list_manage_merge);
        batchExportLayout = rootView.findViewById(R.id.config_task_list_manage_attach);
        actionPanel = rootView.findViewById(R.id.config_task_list_manage_share);
        manageDelLayout = rootView.findViewById(R.id.config_task_list_manage_del);

        batchUploadLayout = rootView.findViewById(R.id.config_task_list_manage_uav);
        batchSelectAllLayout = rootView.findViewById(R.id.config_task_list_manage_receive);
        expandPanel = rootView.findViewById(R.id.config_task_list_manage_sync);
        // the map switch, the search button, the plot's pop-up panel and its merge entry
        detailButton = contentView2;
        searchButton = (TextView) loadingView;
        listContainer = (ViewGroup) detailPanel;
        reportButton = manageMergeLayout;

        // When the batch counters match, data is reloaded through the subclass; otherwise only the
        // task view is updated.
        if (batchTotal == batchSelected) {
            reloadData();
        } else {
            updateTaskView();
        }
    }

    /**
     * 分享文件
     *
     * @param fileFullPath 文件路径
     * @param share        为0时弹出分享对话框，其他值交给 FileShareUtil.sharePdf 处理
     */
    private void shareFile(String fileFullPath, int share) {
            // 0 opens FileShareDialog, which is skipped if the activity is finishing. Any other
            // value is handed to FileShareUtil.sharePdf.
            if (share == 0) {
                Dialog dialog = new FileShareDialog(mContext, fileFullPath);
                if (ContextUtil.isActivityFinishing(mContext)) return;
                dialog.show();
            } else {
                FileShareUtil.sharePdf(mContext, fileFullPath, share);
            }
    }

    /**
     * 在线且用户级别满足任务粒度时拉取红点数据，缓存到本地后标记到列表上
     *
     * @param bizId 用于请求和缓存键的标识
     * @return 是否成功拉取并标记
     */
    private Observable<Boolean> loadRedDots(String bizId) {
        // Without a region tree there is nothing to mark, so FALSE is emitted without a request.
        if (CollectionUtils2.isEmpty(regionEntities)) {
            return Observable.just(Boolean.FALSE);
        }
        if (mApp.isOnlineLogin() && NetworkUtil2.isNetworkAvailable(mContext)) {
            // The request is made only when the stored user level is non-zero and not above the
            // task granularity. Example: level 3 with granularity 4 makes the request; level 0 or
            // level 5 gets FALSE.
            int userLevel = (Integer) PreferenceUtil.get(mContext, "user", "userLevel", 0);
            LogUtil2.d("test", "userlevel === " + userLevel + ", taskInfo.f_granularity === " + taskInfo.f_granularity);
            if (userLevel != 0 && userLevel <= taskInfo.f_granularity) {
                return OkhttpUtils.getInstance(mContext).queryRegionCodeUnique(bizId).map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String result) throws Exception {
                        try {
                            JSONObject object = new JSONObject(result);
                            // On code 200 the raw "data" text is cached under "reddot" for
                            // "<userId>_<bizId>" and applied with markRedDots. A non-200 code or a
                            // parse error yields FALSE.
                            if (object.getInt("code") == 200) {
                                String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");
                                PreferenceUtil.put(mContext, "reddot", userId + "_" + bizId,
                                        object.get("data").toString());
                                JSONArray jsonArray = object.getJSONArray("data");
                                markRedDots(jsonArray);
                                return Boolean.TRUE;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Boolean.FALSE;
                    }
                });
            }
            return Observable.just(Boolean.FALSE);
        }
        return Observable.just(Boolean.FALSE);
    }

    protected abstract boolean isListEditable();
    protected LinearLayout batchCommitLayout;
    protected View emptyTipsView;
    protected TaskUploadReceiver localUpdateReceiver;
    protected BizRefreshReceiver systemReceiver;
    /**
     * Flat region list from offline storage or the server. It is the input for buildRegionTree and
     * for collectRegionCodes in syncMessages.
     */
    protected List<RegionEntity> regionList = new ArrayList<>();

    public boolean isGdjcphTask() {
        return taskInfo != null && taskInfo.isGdjcph();
    }

    protected abstract void reloadData();

    /**
     * A task without a region database version counts as having its database. Otherwise the file
     * "<version>.db" under regionDbDir must exist.
     */
    protected boolean isRegionDbExists() {
        // 检查区划数据库是否存在
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.getRegionDbVersion()))
            return true;
        File file = new File(PathConstants.regionDbDir + File.separator + taskInfo.getRegionDbVersion() + ".db");
        return file.exists();
    }

    protected abstract void updateTaskView();

    /**
     * Starts a forced message sync; this is what the full-sync confirm button runs.
     */
    protected void hideBars() {
        syncMessages(true);
    }

    protected boolean isTbidBound(String tbid) {
        // Asks BizFlagUtil whether this plot id is recorded for the current task;
        // queryReportStatus reports the result.
        return BizFlagUtil.containsTbid(mContext, taskInfo.f_bizid, tbid);
    }

    /**
     * Each receiver is removed through the same channel it was registered on in registerReceivers
     * (local manager or context) and its field is set to null, so a later registerReceivers call
     * registers it again.
     */
    protected void unregisterReceivers() {
        if (localUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(localUpdateReceiver);
            localUpdateReceiver = null;
        }
        if (systemReceiver != null) {
            mContext.unregisterReceiver(systemReceiver);
            systemReceiver = null;
        }
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (splitConflictReceiver != null) {
            mContext.unregisterReceiver(splitConflictReceiver);
            splitConflictReceiver = null;
        }
    }

    protected abstract void setSearching(boolean value);

    public boolean canAddNewQuery() {
        return taskInfo != null && taskInfo.allowNewQuery();
    }

    protected abstract void loadData();

    protected boolean hasChildTubans(ConfigTaskTuban tuban) {
        return tuban != null
                && CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList());
    }

    /**
     * False when the plot has child plots, or when the task is of kind Gdzldj, Gdhc or Gdzlgx.
     * With a null plot only the task kind decides, which updateTaskView relies on.
     */
    protected boolean isLeafTuban(ConfigTaskTuban tuban) {
        return !((tuban != null && CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList())) ||
                taskInfo.isGdzldj() ||
                taskInfo.isGdhc() ||
                taskInfo.isGdzlgx()
        );
    }

    public void appendTubans(boolean hasMore, List<ConfigTaskTuban> datas) {
        // A hidden screen or one with no adapter ignores the page and leaves tubanList unchanged.
        if (!isVisible() || tubanAdapter == null) {
            return;
        }

        if (CollectionUtils2.isNotEmpty(datas)) {
            //允许拆分图斑时，为每个父图斑查询并挂上子图斑
            if (taskFieldMap != null && !taskFieldMap.isEmpty() && taskInfo.allowSplitSpot()) {
                // Every plot asks the presenter for child plots under each task definition, and
                // found children are appended to that plot's child list.
                for (ConfigTaskTuban tuban : datas) {
                    Iterator<ConfigTaskInfo> iterator = taskFieldMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        ConfigTaskInfo info = iterator.next();
                        List<TaskField> taskFieldList = taskFieldMap.get(info);
                        List<ConfigTaskTuban> childList = presenter.getChildDatas(tuban, info, taskFieldList);
                        if (CollectionUtils2.isNotEmpty(childList)) {
                            if (tuban.getChildTaskTubanList() == null)
                                tuban.setChildTaskTubanList(new ArrayList<>());
                            tuban.getChildTaskTubanList().addAll(childList);
                        }
                    }
                }
            }

            tubanList.addAll(datas);        //把父图斑添加到列表中

            // A plot loaded again keeps its chosen flag from the object stored before, and the new
            // object replaces the old one in tubanMap. Plots with an empty f_id are listed but not
            // put in the map.
            for (int i = 0; i < datas.size(); i++) {
                String tbid = datas.get(i).getFid();
                if (!TextUtils.isEmpty(tbid)) {
                    if (tubanMap.containsKey(tbid)) {
                        //保留原勾选状态
                        ConfigTaskTuban oldTuban = tubanMap.get(tbid);
                        if (oldTuban != null && oldTuban.isChose())
                            datas.get(i).setChose(true);
                    }
                    tubanMap.put(tbid, datas.get(i));
                }
            }
        }

        // RecyclerView throws IllegalStateException if its adapter is notified while it is
        // computing a layout, so in that case the notify is posted instead.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.notifyDataSetChanged();
                    loadMoreAdapter.reset();
                    loadMoreAdapter.setHasMore(hasMore);
                }
            });
        } else {
            loadMoreAdapter.notifyDataSetChanged();
            loadMoreAdapter.reset();
            loadMoreAdapter.setHasMore(hasMore);
        }
    }

    /**
     * 显示乡镇/村区域筛选弹窗
     */
    protected void showAreaFilterPopup(View targetView) {
        // refreshData is triggered first when no township/village entries are loaded but a region
        // is chosen.
        if (CollectionUtils2.isEmpty(areaList) && currentRegion != null
                && !TextUtils.isEmpty(currentRegion.getCode())) {
            refreshData();
        }

        View contentView2 = LayoutInflater.from(mContext).inflate(R.layout.config_task_filter_area_sys_layout, null);
        TextView tvTitle = contentView2.findViewById(R.id.area_sel_title_tv);
        RecyclerView areaSysRecycler = contentView2.findViewById(R.id.task_filter_area_recyclerview);
        ExpandableListView expandableListView = contentView2.findViewById(R.id.elv_area_sys);
        View emptyView = contentView2.findViewById(R.id.view_empty_tips);
        View backBtn = contentView2.findViewById(R.id.view_area_sel_back);
        Button selectAllBtn = contentView2.findViewById(R.id.btn_select_all);
        Button confirmBtn = contentView2.findViewById(R.id.btn_confirm);
        // chosenIndex 4 gives the township title; any other value gives township-village.
        tvTitle.setText(chosenIndex == 4 ? "乡镇" : "乡镇-村");
        areaPopup = new PopupWindow(contentView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        if (CollectionUtils2.isEmpty(areaList)) {
            emptyView.setVisibility(View.VISIBLE);
            areaSysRecycler.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (CollectionUtils2.isEmpty(areaList.get(0).getRegionEntityList())) {    //如果第一个区域的regionentity 为空，就使用recycleview 简单列表显示
                areaSysRecycler.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                // Flat list mode: tapping a row flips its chosen flag and redraws the whole list.
                areaSysAdapter = new CommonAdapter<RegionEntity>(mContext, RegionEntity.class, R.layout.item_area_sys) {
                    @Override
                    protected void convert(ViewHolder holder, final RegionEntity entity, int position) {
                        View itemView = holder.itemView;
                        TextView tvRegionName = (TextView) holder.getView(R.id.tv_region_name);
                        ImageView ivChosenMark = (ImageView) holder.getView(R.id.iv_chosen_mark);
                        tvRegionName.setText(String.valueOf(entity.getName()));
                        ivChosenMark.setSelected(entity.isChosen());
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                entity.setChosen(!entity.isChosen());
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                areaSysAdapter.setItems(areaList);
                areaSysRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                areaSysRecycler.setAdapter(areaSysAdapter);
            } else {
                areaSysRecycler.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                areaExpandAdapter = new AreaFilterExpandAdapter(areaList);
                // Toggling a group flips it and sets every child to the group's new state.
                areaExpandAdapter.setGroupClickLisListener(new AreaFilterExpandAdapter.GroupClickLisListener() {
                    @Override
                    public void onGroupChosen(int groupPosition) {
                        if (groupPosition < areaList.size()) {
                            areaList.get(groupPosition).setChosen(!areaList.get(groupPosition).isChosen());
                            if (CollectionUtils2.isNotEmpty(areaList.get(groupPosition).getRegionEntityList())) {
                                for (RegionEntity regionEntity : areaList.get(groupPosition).getRegionEntityList()) {
                                    regionEntity.setChosen(areaList.get(groupPosition).isChosen());
                                }
                            }
                            areaExpandAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        if (groupPosition < areaList.size()) {
                            if (expandableListView.isGroupExpanded(groupPosition)) {
                                expandableListView.collapseGroup(groupPosition);
                            } else {
                                expandableListView.expandGroup(groupPosition);
                            }
                        }
                    }
                });
                expandableListView.setGroupIndicator(null);
                // After a child is toggled, the group counts as chosen only when all of its
                // children are chosen. Unchecking any child unchecks the group.
                expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        areaList.get(groupPosition).getRegionEntityList().get(childPosition).setChosen(!areaList.get(groupPosition).getRegionEntityList().get(childPosition).isChosen());
                        boolean chosenGroup = true;
                        if (areaList.get(groupPosition).getRegionEntityList().get(childPosition).isChosen()) {
                            for (RegionEntity child : areaList.get(groupPosition).getRegionEntityList()) {
                                if (!child.isChosen()) {
                                    chosenGroup = false;
                                    break;
                                }
                            }
                        } else {
                            chosenGroup = false;
                        }
                        areaList.get(groupPosition).setChosen(chosenGroup);
                        areaExpandAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
                expandableListView.setAdapter(areaExpandAdapter);
            }
        }


        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils2.isNotEmpty(areaList)) {
                    // Works as a toggle: if every top entry is chosen, all entries at both levels
                    // are cleared; otherwise all are chosen.
                    boolean chosenAll = true;
                    for (RegionEntity outerEntity : areaList) {
                        if (!outerEntity.isChosen()) {
                            chosenAll = false;
                            break;
                        }
                    }
                    for (RegionEntity outerEntity : areaList) {
                        outerEntity.setChosen(!chosenAll);
                        if (CollectionUtils2.isNotEmpty(outerEntity.getRegionEntityList())) {
                            for (RegionEntity innerEntity : outerEntity.getRegionEntityList()) {
                                innerEntity.setChosen(!chosenAll);
                            }
                        }
                    }
                    if (areaSysRecycler.getVisibility() == View.VISIBLE) {
                        if (areaSysAdapter != null) {
                            areaSysAdapter.notifyDataSetChanged();
                        }
                    }
                    if (expandableListView.getVisibility() == View.VISIBLE) {
                        if (areaExpandAdapter != null) {
                            areaExpandAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plots are reloaded and the batch count reset before the label is updated.
                // The filter reads the chosen flags already set in areaList, so it does not depend
                // on the label.
                initLocalTubans(false);
                onAreaFilterChanged();
                if (CollectionUtils2.isNotEmpty(areaList)) {
                    boolean chosenAll = true;
                    for (RegionEntity outerEntity : areaList) {
                        if (!outerEntity.isChosen()) {
                            chosenAll = false;
                            break;
                        }
                    }
                    if (chosenAll) {
                        areaNameText.setText("全部");
                        hintText.setVisibility(View.GONE);
                    } else {
                        // Builds the area label. Chosen top entries win over chosen children.
                        // Child entries are scanned only until the first chosen top entry is
                        // found, and the first chosen name seen is kept.
                        boolean hasOuterChosen = false;
                        boolean hasInnerChosen = false;
                        String outerChosenName = "";
                        String innerChosenName = "";
                        int outerChosenCountOuter = 0;
                        int outerChosenCountInner = 0;
                        for (RegionEntity outerEntity : areaList) {
                            if (outerEntity.isChosen()) {
                                if (TextUtils.isEmpty(outerChosenName)) {
                                    outerChosenName = outerEntity.getName();
                                }
                                outerChosenCountOuter++;
                                hasOuterChosen = true;
                            } else {
                                if (CollectionUtils2.isNotEmpty(outerEntity.getRegionEntityList()) && !hasOuterChosen) {
                                    boolean hasInnerChosenSap = false;
                                    for (RegionEntity innerEntity : outerEntity.getRegionEntityList()) {
                                        if (innerEntity.isChosen()) {
                                            if (TextUtils.isEmpty(innerChosenName)) {
                                                innerChosenName = innerEntity.getName();
                                            }
                                            outerChosenCountInner++;
                                            hasInnerChosen = true;
                                            hasInnerChosenSap = true;
                                        }
                                    }
                                    if (hasInnerChosenSap) {
                                        outerChosenCountOuter++;
                                    }
                                }
                            }
                        }
                        if (hasOuterChosen) {
                            //优先显示第一个被选中的父
                            if (outerChosenCountOuter > 1) {
                                if (outerChosenName.length() > 3) {
                                    outerChosenName = outerChosenName.substring(0, 3) + "...";
                                }
                                outerChosenName += "等";
                            }
                            areaNameText.setText(outerChosenName);
                            hintText.setVisibility(View.VISIBLE);
                        } else {
                            if (!hasInnerChosen) {
                                areaNameText.setText("全部");
                                hintText.setVisibility(View.GONE);
                            } else {
                                if (outerChosenCountInner > 1) {
                                    if (innerChosenName.length() > 3) {
                                        innerChosenName = innerChosenName.substring(0, 3) + "...";
                                    }
                                    innerChosenName += "等";
                                }
                                areaNameText.setText(innerChosenName);
                                hintText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                areaPopup.dismiss();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopup.dismiss();
            }
        });
        areaPopup.setFocusable(true);
        areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Full-screen, focusable popup anchored at the top-left of the target view.
        areaPopup.showAtLocation(targetView, Gravity.START | Gravity.TOP, 0, 0);
    }

    protected abstract void onTubanExpand(ConfigTaskTuban tuban);

    protected abstract void onTubanSelected(ConfigTaskTuban tuban);

    protected void showTubanDetail(ConfigTaskTuban resultEnt) {
        // Opens the action panel for this plot and hides the bottom bar; each action entry is
        // shown or hidden to fit this plot.
        selectedTuban = resultEnt;
        detailPanel.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);

        batchToolbar.setVisibility(View.VISIBLE);
        actionPanel.setVisibility(View.VISIBLE);

        // The select-all entry appears only in MODE_RL tasks while the batch counters match.
        if (taskInfo.f_mode == TaskMode.MODE_RL && batchSelected == batchTotal)
            batchSelectAllLayout.setVisibility(View.VISIBLE);
        else
            batchSelectAllLayout.setVisibility(View.GONE);

        //当前图斑的子图斑列表不为空时显示
        if (CollectionUtils2.isNotEmpty(resultEnt.getChildTaskTubanList())) {
            batchCommitLayout.setVisibility(View.VISIBLE);
            batchExportLayout.setVisibility(View.VISIBLE);
        } else {
            batchCommitLayout.setVisibility(View.GONE);
            batchExportLayout.setVisibility(View.GONE);
        }

        // The upload entry is shown only for leaf plots (see isLeafTuban); the sync entry is shown
        // only for plots that have child plots.
        batchUploadLayout.setVisibility(isLeafTuban(resultEnt) ? View.VISIBLE : View.GONE);
        expandPanel.setVisibility(hasChildTubans(resultEnt) ? View.VISIBLE : View.GONE);
    }

    protected void toggleTubanChose(ConfigTaskTuban resultEnt, int index) {
        // index points into tubanList; resultEnt is not read. Unchecking any row also clears the
        // select-all icon.
        tubanList.get(index).setChose(!tubanList.get(index).isChose());
        if (!tubanList.get(index).isChose())
            allSelectIcon.setSelected(false);
        updateChosenCount();
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.notifyItemChanged(index);
                }
            });
        } else {
            loadMoreAdapter.notifyItemChanged(index);
        }
    }

    protected void exitSearch() {
        // Refused while the search panel is open. Otherwise the count is updated, the list shows
        // the selection tips, and batch mode starts.
        if (searchPanel.getVisibility() == View.VISIBLE) {
            ToastUtil.showMsg(mContext, "请先取消搜索功能");
            return;
        }

        updateChosenCount();

        emptyTipsView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        setSearching(true);
        switchBatchMode(true);
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.notifyDataSetChanged();
                }
            });
        } else {
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
    protected TextView   searchButton;
    protected View detailButton;

    protected ViewGroup listContainer;

    protected LinearLayout reportButton;

    protected View mainPanel;

    protected TextView taskNameText;

    protected String searchKeyword;


    //同步选中图斑的子图斑到本地数据库
    protected void syncTuban(ConfigTaskTuban parent) {
        // Gets the split detail for the parent from the server using the first task's field list.
        // The map step returns true only when it wrote local data, and only then is the row
        // redrawn. A failed request or an empty taskFieldMap ends in the error toast.
        if(progressDialog == null){
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("数据同步中……");
        if (ContextUtil.isContextInvalid(mContext)) return;
        progressDialog.show();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<ConfigTaskTuban>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ConfigTaskTuban>> emitter) throws Exception {
                        List<ConfigTaskTuban> newTubanList = new ArrayList<>();
                        ConfigTaskInfo info = taskFieldMap.keySet().iterator().next();
                        if(!TaskInterface.getInstance(mContext).getTbSplitDetail(taskInfo.f_bizid, parent.getFid(), taskFieldMap.get(info), newTubanList, errorMsg)){
                            emitter.onError(new Throwable(errorMsg.toString()));
                            return;
                        }
                        emitter.onNext(newTubanList);
                    }
                }).map(new Function<List<ConfigTaskTuban>, Boolean>() {
                    @Override
                    public Boolean apply(List<ConfigTaskTuban> incremental3GridTubans) throws Exception {
                        // No server children means nothing to write; the success toast still
                        // appears, but the row is not refreshed.
                        if(CollectionUtils2.isEmpty(incremental3GridTubans)){
                            return false;
                        }
                        if(CollectionUtils2.isNotEmpty(parent.getChildTaskTubanList())){
                            // When the server children match the local ones, each row is updated
                            // by f_id and the parent's child list is replaced.
                            if(ConfigTaskUtil.isSameTubanList(incremental3GridTubans, parent.getChildTaskTubanList())){
                                for(ConfigTaskTuban tuban : incremental3GridTubans){
                                    configTaskDb.updateData(tuban, "f_id=?", new String[]{tuban.getFid()});
                                }
                                parent.setChildTaskTubanList(incremental3GridTubans);
                                return true;
                            }else{
                                // When they differ, the task table is created if it is missing,
                                // and the server children are inserted through a DAO on the
                                // "<table>_web" table in the same database file. A parent with no
                                // local children falls through and returns false.
                                ConfigTaskInfo info =  taskFieldMap.keySet().iterator().next();
                                if(info!=null){
                                    List<TaskField> taskFields =  taskFieldMap.get(info);
                                    boolean isOk = false;
                                    if(configTaskDb.isTableExist(info.f_tablename, errorMsg)){
                                        isOk = true;
                                    }else{
                                        isOk = configTaskDb.createTable(info.f_tablename, taskFields, errorMsg);
                                    }
                                    if(!isOk){
                                        throw new Exception(errorMsg.toString());
                                    }

                                    ConfigTaskDao2 configTaskDb =  ConfigTaskDbFactory.getConfigTaskDao(mContext, dbPath, info.f_tablename + "_web", taskFields);

                                    if(configTaskDb != null){

                                        configTaskDb.insertDatas(incremental3GridTubans, errorMsg);
                                        return  true;
                                    }

                                }

                            }


                        }

                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {

                                   LogUtil2.log("ConfigTaskBaseListMgr", "onTubanSyncClick success: ");

                                   progressDialog.dismiss();
                                   ToastUtil.showResultMsg(mContext, "同步成功");
                                   if (aBoolean) {
                                       refreshTuban(parent);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   LogUtil2.log("ConfigTaskBaseListMgr", "onTubanSyncClick error: ");

                                   progressDialog.dismiss();
                                   ToastUtil.showResultMsg(mContext, "抱歉，同步中出错：" + throwable.getMessage());
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   LogUtil2.log("ConfigTaskBaseListMgr", "onTubanSyncClick complete: " + ThreadUtil2.getThreadInfo());

                               }
                           }
                );
        if(disposables == null){
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void onClaimSuccess() {
        // Posted to the UI thread so that background callers can report a successful claim. The
        // plots are reloaded, every chosen flag in both tubanMap and tubanList is cleared, and
        // batch mode is left.
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                ToastUtil.showSuccessMsg(mContext, "在线领取成功");
                reloadData2();
                for(String key : tubanMap.keySet()){
                    ConfigTaskTuban tuban = tubanMap.get(key);
                    if(tuban.isChose()){
                        tuban.setChose(false);
                    }
                }
                for(int i = 0; i <tubanList.size();i++){
                    if(tubanList.get(i).isChose()){
                        tubanList.get(i).setChose(false);
                    }
                }
                mainPanel.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                setSearching(false);
                switchBatchMode(false);

                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                             loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void refreshRegionSelection() {
        // An empty tree clears the chosen region, which also reloads the data.
        if (CollectionUtils2.isEmpty(regionEntities)) {
            clearChosenRegion();
            return;
        }

        // The saved region is chosen again if it is still in the tree. Otherwise the first default
        // region is used, and if none exists the choice is cleared.
        boolean chosen = selectRegion(currentRegion, regionEntities);
        if (!chosen) {
            currentRegion = null;
            chooseDefaultRegion(regionEntities);
            if (currentRegion == null) {
                clearChosenRegion();
                return;
            }
        }

        if (currentRegion != null) {
            areaNameText.setText(currentRegion.getName());
        } else {
            areaNameText.setText("无");
        }

        // Both refreshData and reloadData2 run for the new region, and an open region list is
        // rebuilt so that it shows the new choice.
        refreshData();
        reloadData2();
        refreshRegionListIfShown();
    }

      protected abstract void startQuery(String v);

    public void loadFirstPage() {
        // Returns early without reloading while loadMoreAdapter.isLoading() is true.
        if(loadMoreAdapter != null && loadMoreAdapter.isLoading()) {
            return;
        }
        //在此处重新加载数据，并且重置adapter
        reloadData2();
        // Loading more is switched off until the next page reports otherwise. The new-message dot
        // follows the lower-task record's isNewMsg flag, where 1 means show.
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setHasMore(false);
        }
        initLocalTubans(false);
        LownerConfigInfo info = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
        if(info != null){
            newMsgDot.setVisibility(info.isNewMsg == 1 ? View.VISIBLE : View.GONE);
        }

    }

    protected void bindClickListeners() {

        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        // Hides this list and opens the plot map manager with the same task, fields and
        // township/village filter entries.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();

                mUiMgr.getConfigTaskTubanMapMgr().showLayout();
                mUiMgr.getConfigTaskTubanMapMgr().setData(taskInfo, taskFields, areaList);
            }
        });

        // Pull-to-refresh reloads the local plots and then runs the subclass's second reload.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initLocalTubans(false);
                reloadData2();
            }
        });

        bottomAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The zjd and dcwy task kinds start a query with an empty key. Other tasks either
                // open the list's add page, when new queries are allowed, or start one directly under
                // a fresh random UUID.
                if(taskInfo.isZjd() || taskInfo.isDcwy()){
                    startQuery("");
                }else{
                    if(taskInfo.allowNewQuery()){
                        openAddPage();

                    }else{
                        startQuery(UUID.randomUUID().toString());
                    }
                }


            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is rejected; a keyword made of spaces is passed on.
                String trim = searchEdit.getText().toString();
                if(TextUtils.isEmpty(trim)){
                    ToastUtil.showHintMsg(mContext, "请输入搜索的内容");
                }else{
                    onSearchKeyword(trim);
                }

            }
        });

        // Clearing the search box reloads the plots with the now empty keyword.
        searchEdit.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                initLocalTubans(false);
            }
        });

        //弹出面板隐藏
        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listContainer.getVisibility() == View.VISIBLE){
                    listContainer.setVisibility(View.GONE);
                }
            }
        });

        actionPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigTaskTuban tuban = selectedTuban;
                if(tuban != null){
                    showSharePopup(rootView, tuban);
                    detailPanel.callOnClick();
                }
            }
        });

        // Merge checks the submit status first: a plot reported as bound cannot be merged. If the
        // check fails, the merge still continues through onTubanExpand.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigTaskTuban tuban = selectedTuban;
                if (tuban != null) {
                    queryReportStatus(tuban, new Callback() {
                        @Override
                        public void onFail(String msg) {
                            onTubanExpand(selectedTuban);
                            detailPanel.callOnClick();
                        }

                        @Override
                        public void onSuccess(boolean success) {
                            if (success) {
                                ToastUtil.showResultMsg(mContext, "图斑已提报，无法进行合并操作");
                            } else {
                                onTubanExpand(selectedTuban);
                            }
                            detailPanel.callOnClick();
                        }
                    });
                }
            }
        });

        batchExportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConfigTaskTuban tuban = selectedTuban;
                if(tuban != null){
                    onTubanSelected(tuban);
                    detailPanel.callOnClick();
                }

            }
        });

        expandPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigTaskTuban tuban = selectedTuban;
                if(tuban != null){
                    syncTuban(tuban);
                    detailPanel.callOnClick();
                }
            }
        });

    }

    public void refreshTubanItem(ConfigTaskTuban tuban) {
        if(tuban!=null && !TextUtils.isEmpty(tuban.getFid())){
            // Looks the plot up by f_id in the adapter's own list and redraws the first match; an
            // empty list or an unknown id does nothing.
            List<ConfigTaskTuban> datas = tubanAdapter.getDatas();
            if(CollectionUtils2.isEmpty(datas)){
                return;
            }
            int index = -1;
            for(int i=0;i<datas.size();i++){
                if(tuban.getFid().equals(datas.get(i).getFid())){
                    index = i;
                    break;
                }
            }

            if(index >= 0){
                tubanAdapter.notifyItemChanged(index);
            }

        }
    }

    public boolean canApproveTask(){
        return taskInfo!=null && taskInfo.canApprove();
    }
    protected LinearLayout batchOperationLayout;
    protected TextView tipsText;
    protected PopupWindow filterPopup;
    protected CommonAdapter listAdapter;
    private RecyclerView areaRecycler;

    /**
     * 刷新工作区域列表
     */
    protected void refreshRegionList() {
        // An empty tree shows the empty tips. Otherwise a new adapter is built with one row per
        // top-level region, each holding its own expandable list that starts collapsed.
        if (CollectionUtils2.isEmpty(regionEntities)) {
            emptyTipsView.setVisibility(View.VISIBLE);
            areaRecycler.setVisibility(View.GONE);
        } else {
            emptyTipsView.setVisibility(View.GONE);
            areaRecycler.setVisibility(View.VISIBLE);
            listAdapter = new CommonAdapter<RegionEntity>(mContext, RegionEntity.class, R.layout.item_multi_work_area) {
                @Override
                protected void convert(ViewHolder holder, final RegionEntity region, int position) {
                    View root = holder.getView(R.id.ly_parent_title);
                    TextView tv_name = (TextView) holder.getView(R.id.tv_parent_name);
                    tv_name.setText(String.valueOf(region.getName()));
                    final ImageView iv_arror = (ImageView) holder.getView(R.id.iv_parent_level);
                    iv_arror.setImageResource(R.drawable.arror_up);
                    final ExpandableListView expand_listview = (ExpandableListView) holder.getView(R.id.elv_area);
                    View vRead = holder.getView(R.id.vRead);
                    // The red dot follows the region's idShowRedDot flag set by markRedDots.
                    if (region.isIdShowRedDot())
                        vRead.setVisibility(View.VISIBLE);
                    else
                        vRead.setVisibility(View.GONE);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (expand_listview.getVisibility() == View.VISIBLE) {
                                expand_listview.setVisibility(View.GONE);
                                iv_arror.setImageResource(R.drawable.arror_down);
                            } else {
                                if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                                    expand_listview.setVisibility(View.VISIBLE);
                                }
                                iv_arror.setImageResource(R.drawable.arror_up);
                            }
                        }
                    });
                    expand_listview.setVisibility(View.GONE);
                    iv_arror.setImageResource(R.drawable.arror_down);
                    if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                        final RegionExpandAdapter adapter = new RegionExpandAdapter(region.getRegionEntityList());
                        // Tapping a township-level entry clears every second-level choice except a
                        // code match and marks the match's parent. It then stores the region and
                        // updates the lower-task work area. Tapping an entry that is already
                        // chosen does nothing.
                        adapter.setOnZTZSClickListener(new RegionExpandAdapter.OnZTZSClickListener() {
                            @Override
                            public void onZTZSClicked(RegionEntity entity) {
                                if (!entity.isChosen()) {
                                    for (RegionEntity region : regionEntities) {
                                        region.setChosen(false);
                                        for (RegionEntity two : region.getRegionEntityList()) {
                                            if (two.getCode().equals(entity.getCode())) {
                                                two.setChosen(true);
                                                region.setChosen(true);
                                            } else {
                                                two.setChosen(false);
                                                for (RegionEntity three : two.getRegionEntityList()) {
                                                    three.setChosen(false);
                                                }
                                            }
                                        }
                                    }
                                    entity.setChosen(true);
                                    adapter.notifyDataSetChanged();
                                    currentRegion = entity;
                                    PreferenceUtil.putString(mContext, "file_task_chosen_region" + mApp.getUserID(),
                                            taskInfo.f_bizid, JSON.toJSONString(currentRegion));
                                    LownerConfigInfo config2 = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
                                    if (config2 != null) {
                                        config2.workArea = currentRegion.getName();
                                        config2.areaCode = currentRegion.getCode();
                                        AllConfigTaskInfoHelper.getHelper().updateLowerConfigTask(config2);
                                    }
                                    // The popup closes 50 ms later through handler; its dismiss
                                    // listener in showAreaPopup then reloads plots for the new
                                    // region.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            filterPopup.dismiss();
                                        }
                                    }, 50);
                                }
                            }
                        });
                        expand_listview.setGroupIndicator(null);
                        // Tapping a village clears every flag in the tree, then chooses the
                        // village whose code matches, together with its two ancestors. The new
                        // region is persisted the same way as a township tap.
                        expand_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                                RegionEntity entity = region.getRegionEntityList().get(groupPosition).getRegionEntityList().get(childPosition);
                                if (!entity.isChosen()) {
                                    for (RegionEntity region : regionEntities) {
                                        region.setChosen(false);
                                        for (RegionEntity two : region.getRegionEntityList()) {
                                            two.setChosen(false);
                                            for (RegionEntity three : two.getRegionEntityList()) {
                                                three.setChosen(false);
                                                if (three.getCode().equals(entity.getCode())) {
                                                    region.setChosen(true);
                                                    two.setChosen(true);
                                                    three.setChosen(true);
                                                }
                                            }
                                        }
                                    }
                                    entity.setChosen(true);
                                    notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();
                                    currentRegion = entity;
                                    PreferenceUtil.putString(mContext, "file_task_chosen_region" + mApp.getUserID(),
                                            taskInfo.f_bizid, JSON.toJSONString(currentRegion));
                                    LownerConfigInfo config = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
                                    if (config != null) {
                                        config.workArea = currentRegion.getName();
                                        config.areaCode = currentRegion.getCode();
                                        AllConfigTaskInfoHelper.getHelper().updateLowerConfigTask(config);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            filterPopup.dismiss();
                                        }
                                    }, 50);
                                }
                                return true;
                            }
                        });
                        expand_listview.setAdapter(adapter);
                        for (int i = 0; i < region.getRegionEntityList().size(); i++) {
                            expand_listview.collapseGroup(i);
                        }
                    }
                }
            };
            listAdapter.setItems(regionEntities);
            areaRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            areaRecycler.setAdapter(listAdapter);
        }
    }

    /**
     * 使用最新的被选择的数据刷新工作区域(如果多工作区域列表开着)
     */
    protected void refreshRegionListIfShown() {
        // Rebuilds the region list only while it is on screen. This copy has no red dots and no
        // township-level tap handler; only village taps change the region.
        if (areaRecycler != null && areaRecycler.getVisibility() == View.VISIBLE) {
            listAdapter = new CommonAdapter<RegionEntity>(mContext, RegionEntity.class, R.layout.item_multi_work_area) {
                @Override
                protected void convert(ViewHolder holder, final RegionEntity region, int position) {
                    View root = holder.getView(R.id.ly_parent_title);
                    TextView tv_name = (TextView) holder.getView(R.id.tv_parent_name);
                    tv_name.setText(String.valueOf(region.getName()));
                    final ImageView iv_arror = (ImageView) holder.getView(R.id.iv_parent_level);
                    iv_arror.setImageResource(R.drawable.arror_up);
                    final ExpandableListView expand_listview = (ExpandableListView) holder.getView(R.id.elv_area);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (expand_listview.getVisibility() == View.VISIBLE) {
                                expand_listview.setVisibility(View.GONE);
                                iv_arror.setImageResource(R.drawable.arror_down);
                            } else {
                                if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                                    expand_listview.setVisibility(View.VISIBLE);
                                }
                                iv_arror.setImageResource(R.drawable.arror_up);
                            }
                        }
                    });
                    expand_listview.setVisibility(View.GONE);
                    iv_arror.setImageResource(R.drawable.arror_down);
                    if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                        final RegionExpandAdapter adapter = new RegionExpandAdapter(region.getRegionEntityList());
                        expand_listview.setGroupIndicator(null);
                        expand_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                                RegionEntity entity = region.getRegionEntityList().get(groupPosition).getRegionEntityList().get(childPosition);
                                if (!entity.isChosen()) {
                                    for (RegionEntity region : regionEntities) {
                                        region.setChosen(false);
                                        for (RegionEntity two : region.getRegionEntityList()) {
                                            two.setChosen(false);
                                            for (RegionEntity three : two.getRegionEntityList()) {
                                                three.setChosen(false);
                                                if (three.getCode().equals(entity.getCode())) {
                                                    region.setChosen(true);
                                                    two.setChosen(true);
                                                    three.setChosen(true);
                                                }
                                            }
                                        }
                                    }
                                    entity.setChosen(true);
                                    notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();
                                    currentRegion = entity;
                                    PreferenceUtil.putString(mContext, "file_task_chosen_region" + mApp.getUserID(),
                                            taskInfo.f_bizid, JSON.toJSONString(currentRegion));
                                    LownerConfigInfo config = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
                                    if (config != null) {
                                        config.workArea = currentRegion.getName();
                                        config.areaCode = currentRegion.getCode();
                                        AllConfigTaskInfoHelper.getHelper().updateLowerConfigTask(config);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            filterPopup.dismiss();
                                        }
                                    }, 50);
                                }
                                return true;
                            }
                        });
                        expand_listview.setAdapter(adapter);
                        for (int i = 0; i < region.getRegionEntityList().size(); i++) {
                            expand_listview.collapseGroup(i);
                        }
                    }
                }
            };
            listAdapter.setItems(regionEntities);
            areaRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            areaRecycler.setAdapter(listAdapter);
        }
    }

    /**
     * 更新筛选状态的显示
     * @param mChosenCount 筛选出的数量
     */
    public void updateFilterState(final int mChosenCount) {
        // The label and colour follow canSelectRegion. The "filtered N" count shows for 2 seconds
        // and is then hidden on the main thread.
        if (canSelectRegion()) {
            filterText.setText("有筛选");
            filterText.setTextColor(Color.parseColor("#DD590F"));
            filterCountText.setText("共筛选出" + mChosenCount + "条"); // 设置筛选数量
            filterCountText.setVisibility(View.VISIBLE);
            // 使用RxJava实现2秒后隐藏筛选数量提示
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            filterCountText.setVisibility(View.GONE); // 隐藏筛选数量提示
                        }
                    });
        } else {
            filterText.setText("筛选");
            filterText.setTextColor(mContext.getResources().getColor(R.color.blue));
            filterCountText.setVisibility(View.GONE);
        }
    }

    /**
     * 重置图斑中不是12位数字的行政区域代码
     */
    protected Observable<Integer> resolveTubanVillageCodes() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                // Runs on the io scheduler and emits 1 once after every plot has been checked.
                List<ConfigTaskTuban> tubanList = presenter.getTubanList(errorMsg);
                if (CollectionUtils2.isNotEmpty(tubanList)) {
                    for (ConfigTaskTuban tuban : tubanList) {
                        String xzqdm = null;
                        String f_id = null;
                        String shape = null;
                        int count = 0;
                        // The scan stops as soon as f_shape, f_id and f_xzqdmsys have all been
                        // seen.
                        for (TaskField field : tuban.getTaskFields()) {
                            if ("f_shape".equals(field.f_fieldname)) {
                                shape = field.getStrValue();  // 获取图斑的shape
                                count++;
                            } else if ("f_id".equals(field.f_fieldname)) { // 获取图斑id
                                f_id = field.getStrValue();
                                count++;
                            } else if ("f_xzqdmsys".equals(field.f_fieldname)) { // 获取系统行政区域代码
                                xzqdm = field.getStrValue();
                                count++;
                            }
                            // 三个字段都已找到时结束循环
                            if (count == 3) {
                                break;
                            }
                        }
                        // 如果xzqdm=null或者xzqdm.length() != 12，或者xzqdm不是纯数字
                        if (xzqdm == null || xzqdm.length() != 12 || !NumberUtils.isNumeric(xzqdm)) {
                            if (!TextUtils.isEmpty(shape) && !TextUtils.isEmpty(f_id)) {
                                GeoPoint geoPoint = AreaUtil.parseGeoPoint(shape);
                                if (geoPoint != null) {
                                    MapPos mapPos2 = AreaUtil.toMapPos(geoPoint);
                                    StringBuffer code = new StringBuffer();
                                    // 根据坐标获取行政区域代码
                                    if (TaskInterface.getInstance(mContext).getVillageCode(code,
                                            mapPos2.getX(), mapPos2.getY(), taskInfo.f_bizid, errorMsg)) {
                                        if (code.length() > 0 && !code.toString().equals(xzqdm)) { // code为空或者code和xzqdm相同时不需要更改
                                            presenter.updateTubanRegionCode(f_id, code.toString(), errorMsg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                observableEmitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    protected void addLayout() {
        this.setImmersiveNew(true);
        // The first time, or after destroyLayout set rootView to null, the UI is built, the
        // listeners are bound and the receivers are registered before the root is attached. Later
        // calls only make the root visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUi();
                bindClickListeners();
                registerReceivers();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换批量操作模式
     * 切换顶部操作栏和底部操作栏的显示状态
     *
     * @param enable 是否启用批量操作模式
     */
    protected void switchBatchMode(boolean enable) {
        if (enable) {
            // 进入批量操作模式
            titleText.setText("批量操作"); // 设置标题文本为"批量操作"
            contentView2.setVisibility(View.GONE); // 隐藏当前视图
            batchToolbar.setVisibility(View.VISIBLE); // 显示批量工具栏
            bottomBar.setVisibility(View.GONE); // 隐藏底部操作栏
            actionPanel.setVisibility(View.GONE); // 隐藏操作面板
            batchOperationLayout.setVisibility(View.GONE);
            batchExportLayout.setVisibility(View.GONE);
            // As in showTubanDetail, the select-all entry appears only for MODE_RL tasks with
            // matching batch counters.
            if (this.taskInfo.f_mode == TaskMode.MODE_RL && batchSelected == batchTotal) {
                batchSelectAllLayout.setVisibility(View.VISIBLE);
            } else {
                batchSelectAllLayout.setVisibility(View.GONE);
            }
        } else {
            // 退出批量操作模式
            titleText.setText(getTaskTitle()); // 重置标题文本
            contentView2.setVisibility(View.VISIBLE); // 显示当前视图
            batchToolbar.setVisibility(View.GONE); // 隐藏批量工具栏
            if (this.editable) {
                bottomBar.setVisibility(View.VISIBLE); // 显示底部操作栏
            } else {
                bottomBar.setVisibility(View.GONE); // 隐藏底部操作栏
            }
        }
    }

   public List<String> getBigDataTbIds() {
        // Lists the files under ROOT_DIR/bigdata whose names begin with "<bizId>_" and returns the
        // rest of each name as an id. Example: "B1_T9" gives "T9". A missing task, folder or match
        // gives null.
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.f_bizid))
            return null;
        File headFileFolder = new File(PathConstants.ROOT_DIR + File.separator + "bigdata");
        if (!headFileFolder.exists()) {
            return null;
        }
        final String prefix = taskInfo.f_bizid + "_";
        File[] files = headFileFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(prefix);
            }
        });
        if (files == null || files.length == 0) {
            return null;
        }
        List<String> ret = new ArrayList<>();
        for (File f : files) {
            String contents = FileUtil2.getFileName(f.getPath());
            if (contents.length() > prefix.length()) {
                String bizId = contents.substring(prefix.length());
                LogUtil2.debug("haha", "getBigShapeTbIds: " + bizId);
                if (!TextUtils.isEmpty(bizId)) {
                    ret.add(bizId);
                }
            }
        }
        return ret;
    }

    /**
     * 更新已选中图斑数量
     */
    protected void updateChosenCount() {
        // Counts chosen plots through tubanMap, so plots with an empty f_id are not counted.
        int numsChose = 0;
        for (String fid : tubanMap.keySet()) {
            if (tubanMap.get(fid).isChose()) {
                numsChose++;
            }
        }
        selectedCountText.setText("已选择" + numsChose + "项");
    }

    public String getBizId() {
        if (taskInfo == null)
            return null;
        return taskInfo.f_bizid;
    }

    protected View filterView2;

    public interface OnGetReceivedDataFinishListener{
        void onFinish();}

    public void notifyTubanChanged(String id) {
        // Redraws only the first list position whose f_id equals id.
        if (!CollectionUtils.isNotEmpty(tubanList) || TextUtils.isEmpty(id)) return;
        for (int i = 0; i < tubanList.size(); i++) {
            if (id.equals(tubanList.get(i).getFid())) {
                loadMoreAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 打开任务数据库
     */
    protected ConfigTaskDao2 openTaskDb() {
        // Opens a DAO for the first task definition in taskFieldMap. dbPath defaults to the task
        // directory only when no other method has set it.
        if (taskFieldMap != null && !taskFieldMap.isEmpty()) {
            Iterator<ConfigTaskInfo> iterator = taskFieldMap.keySet().iterator();
            if (iterator.hasNext()) {
                ConfigTaskInfo info = iterator.next();
                List<TaskField> fields = taskFieldMap.get(info);
                if (dbPath == null) {
                    dbPath = PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
                }
                return ConfigTaskDbFactory.createDao(mContext, dbPath, info.f_tablename, fields);
            }
        }
        return null;
    }

    protected abstract void reloadData2();

    /**
     * 重新读取本地图斑并刷新列表(任务数据或作业范围有变化后)。
     */
    public void refreshData() {
        initLocalTubans(false);
    }

    /**
     * 当前作业范围的名称
     */
    protected String getRegionName() {
        return currentRegion == null ? null : currentRegion.getName();
    }

    /**
     * 区划筛选变化后，批量选择的计数清零。
     */
    protected void onAreaFilterChanged() {
        batchSelected = 0;
    }

    /**
     * 重置筛选条件：切换区划后列表从第一页开始。
     */
    protected void initFilterParams() {
        pageIndex = 0;
        currentIndex = 0;
        savedIndex = -1;
    }

    /**
     * 缓存的红点数据(PreferenceUtil "reddot")中有该区划或其下级的代码
     */
    protected boolean hasRegionRedDot(String code, String bizId) {
        // True when any cached red-dot code starts with the given code. Example: "420102" matches
        // "420102001". An empty code, an empty cache or bad JSON gives false.
        if (TextUtils.isEmpty(code)) return false;
        String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");
        String cached = (String) PreferenceUtil.get(mContext, REDDOT_KEY, userId + "_" + bizId, "");
        if (TextUtils.isEmpty(cached)) return false;
        try {
            JSONArray array = new JSONArray(cached);
            for (int i = 0; i < array.length(); i++) {
                if (array.optString(i).startsWith(code)) return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The loaded task list is not read; the plot list is just reloaded.
     */
    protected void onRemoteTasksLoaded(Object tasks) {
        refreshData();
    }

    protected void onRemoteTasksError(Throwable throwable) {
        ToastUtil.showMsg(mContext, "获取任务失败：" + throwable.getMessage());
    }

    public void loadRemoteTasks() {
        // Fetches the task list through the survey logic; a false return becomes an exception so
        // that the error handler shows its text. RxJavaUtil.transformerToMain decides the threads.
        Observable.fromCallable(() -> {
            List<LownerConfigInfo> tasks = new ArrayList<>();
            StringBuffer err = new StringBuffer();
            if (!mApp.getSurveyLogic().getConfigTaskList(tasks, err)) {
                throw new Exception(err.toString());
            }
            return tasks;
        }).compose(RxJavaUtil.transformerToMain())
                .subscribe(this::onRemoteTasksLoaded, this::onRemoteTasksError);

    }

    /**
     * 构建区域WHERE条件
     */
    protected String buildRegionWhere() {
        // Returns "" when no region is chosen. Otherwise it starts with " and <field> like
        // '%code%'", a substring match, unlike the prefix LIKE used elsewhere.
        String regionWhere = "";
        if (currentRegion != null && !TextUtils.isEmpty(currentRegion.getCode())) {
            String regionCode = currentRegion.getCode();
            String codeField = regionCodeField;
            if (!TextUtils.isEmpty(regionCode)) {
                regionWhere = " and " + codeField + " like '%" + escapeSqlLiteral(regionCode) + "%'";
                //多选区域编码
                List<RegionEntity> choosedRegions = new ArrayList<>();
                // Collects the chosen leaves: top entries without children, or the second-level
                // children. An OR clause is added only when some but not all are chosen.
                if (CollectionUtils.isNotEmpty(areaList)) {
                    boolean allChoosed = true;
                    for (RegionEntity regionEntity : areaList) {
                        if (CollectionUtils.isEmpty(regionEntity.getRegionEntityList())) {
                            //处理一级区域
                            if (regionEntity.isChosen()) {
                                choosedRegions.add(regionEntity);
                            } else {
                                allChoosed = false;
                            }
                        } else {
                            for (RegionEntity regionEntity1 : regionEntity.getRegionEntityList()) {
                                if (regionEntity1.isChosen()) {
                                    choosedRegions.add(regionEntity1);
                                } else {
                                    allChoosed = false;
                                }
                            }
                        }
                    }
                    if (choosedRegions.size() > 0 && !allChoosed) {
                        boolean isAppend = true;
                        if (regionWhere.length() != 0) {
                            regionWhere += "and (";
                        } else
                            isAppend = false;
                        // Example: field f_xzqdmsys, code "4201", chosen "a" and "b" gives " and
                        // f_xzqdmsys like '%4201%'and ( f_xzqdmsys = 'a' or f_xzqdmsys = 'b' )".
                        // The delete step removes the trailing "or".
                        StringBuilder sb = new StringBuilder();
                        for (RegionEntity regionEntity : choosedRegions) {
                            sb.append(" ").append(codeField).append(" = '").append(escapeSqlLiteral(regionEntity.getCode())).append("' or");
                        }
                        sb.delete(sb.length() - 2, sb.length());
                        if (isAppend) {
                            regionWhere += sb.toString();
                            regionWhere += ")";
                        } else {
                            regionWhere = sb.toString();
                        }
                    }
                }
            }
        }
        return regionWhere;
    }

    /**
     * Doubles single quotes for SQL literals, for example "a'b" becomes "a''b"; a null value
     * becomes the text "null".
     */
    private static String escapeSqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    protected void updateTubanStatus(List<String> ids, Callback callback) {
        // callback is called here without a null check, so it must be non-null. disposables must
        // also exist, which initTask or updateTaskView ensures.
        if (currentRegion == null) {
            callback.onFail("所选作业区为空");
            return;
        }
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<ConfigTaskTuban>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ConfigTaskTuban>> emitter) throws Exception {
                List<ConfigTaskTuban> tubans = new ArrayList<>();
                dbPath = PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
                configTaskDb = ConfigTaskDbFactory.createDao(mContext, dbPath, taskInfo.f_tablename, taskFields);
                // A null or empty id list means every plot whose code starts with the current
                // region code; otherwise each id is loaded and unknown ids are skipped.
                if (CollectionUtils.isEmpty(ids)) {
                    //查询当前
                    String sql = "select f_id from " + taskInfo.f_tablename + " where f_xzqdm like " +
                            "'" + escapeSqlLiteral(currentRegion.getCode()) + "%' or f_xzqdmsys like " +
                            "'" + escapeSqlLiteral(currentRegion.getCode()) + "%'";
                    List<ConfigTaskTuban> temp = configTaskDb.selectDatas(sql, errorMsg);
                    if (CollectionUtils.isNotEmpty(temp)) {
                        tubans.addAll(temp);
                    }
                } else {
                    for (String id : ids) {
                        ConfigTaskTuban tuban = configTaskDb.queryTubanById(id, errorMsg);
                        if (tuban != null) {
                            tubans.add(tuban);
                        }
                    }
                }
                LogUtils.logInfo("rxjava", "get tb size: " + tubans.size());
                emitter.onNext(tubans);
                emitter.onComplete();
            }
        }).map(new Function<List<ConfigTaskTuban>, List<ConfigTaskTuban>>() {
            @Override
            public List<ConfigTaskTuban> apply(List<ConfigTaskTuban> tubans) throws Exception {
                List<ConfigTaskTuban> res = new ArrayList<>();
                TaskInterface taskInterface = TaskInterface.getInstance(mContext);
                // The server returns the latest status of each plot; any failure stops the chain
                // with the buffered error text.
                if (taskInterface.getTbTjStatus(taskInfo.f_bizid, tubans, res, errorMsg)) {
                    return res;
                } else {
                    throw new Exception("获取状态信息失败：" + errorMsg);
                }
            }
        }).flatMap(new Function<List<ConfigTaskTuban>, ObservableSource<ConfigTaskTuban>>() {
            @Override
            public ObservableSource<ConfigTaskTuban> apply(List<ConfigTaskTuban> tubans) throws Exception {
                return Observable.fromIterable(tubans);
            }
        }).doOnNext(new Consumer<ConfigTaskTuban>() {
            @Override
            public void accept(ConfigTaskTuban tuban) throws Exception {
                boolean updateSuccess = configTaskDb.updateTuban(tuban, errorMsg);
                if (updateSuccess) {
                    //已有提交人且状态为2、10或1时，状态改为4
                    ConfigTaskTuban newTb = configTaskDb.queryTubanById(tuban.getFid(), errorMsg);
                    if (newTb != null && CollectionUtils.isNotEmpty(newTb.getTaskFields())) {
                        String userId = null;
                        for (TaskField field : newTb.getTaskFields()) {
                            if ("f_submit_userid".equals(field.f_fieldname)) {
                                userId = field.getStrValue();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            for (TaskField field : newTb.getTaskFields()) {
                                if ("f_status".equals(field.f_fieldname)) {
                                    String value = field.getStrValue();
                                    if (String.valueOf(2).equals(value)
                                            || "10".equals(value)
                                            || "1".equals(value)) {
                                        field.setValue(4);
                                        configTaskDb.updateData(newTb, "f_id=?", new String[]{newTb.getFid()});
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                if (updateSuccess) {
                    if (tuban.isChildTuban()) {
                        configTaskDb.queryTubanById(tuban.getParentid(), errorMsg);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigTaskTuban>() {
                               @Override
                               public void accept(ConfigTaskTuban tuban) throws Exception {

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logException("rxjava", "error: ", throwable);
                                if (callback != null) {
                                    callback.onFail(throwable.getMessage());
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion always passes false to onSuccess; callers treat any
                                // onSuccess as done.
                                if (callback != null) {
                                    callback.onSuccess(false);
                                }
                            }
                        });
        disposables.add(disposable);
    }

    protected void getMyReceivedTbs(OnGetReceivedDataFinishListener listener) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                // A failed server query is only logged, and the chain goes on with an empty id
                // list, so the listener still gets onFinish.
                List<String> ids = new ArrayList<>();
                if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_bizid)) {
                    TaskInterface server = TaskInterface.getInstance(mContext);
                    if (!server.queryMyReceivedDataIds(taskInfo.f_bizid, ids, errorMsg)) {
                        LogUtils.logError("haha", "queryMyReceivedDataIds error: " + errorMsg);
                    }
                }
                emitter.onNext(ids);
                emitter.onComplete();
            }
        }).flatMap(new Function<List<String>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(List<String> ids) throws Exception {
                return Observable.fromIterable(ids);
            }
        }).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String id) throws Exception {
                // The DAO is opened on demand when no earlier step has opened it. Each received id
                // found locally is handed to the presenter.
                if (configTaskDb == null) {
                    if (taskInfo != null) {
                        dbPath = PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
                        configTaskDb = ConfigTaskDbFactory.createDao(mContext, dbPath, taskInfo.f_tablename, taskFields);
                    }
                }
                if (configTaskDb != null) {
                    ConfigTaskTuban tuban = configTaskDb.queryTubanById(id, errorMsg);
                    if (tuban != null) {
                        if (presenter != null) {
                            presenter.onReceivedTuban(tuban);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   LogUtils.logDebug("haha", "getMyReceivedTbs: " + s);

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logException("haha", "getMyReceivedTbs error: ", throwable);
                                LogUtils.logError("haha", "getMyReceivedTbs error isMain: " + ThreadUtils.isMainThread());
                                // The listener runs on both error and completion, so callers
                                // always get one finish call.
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                LogUtils.logDebug("haha", "getMyReceivedTbs action, isMain " + ThreadUtils.isMainThread());
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
        disposables.add(disposable);
    }

    public void refreshTuban(ConfigTaskTuban tuban) {
        // Replaces the object at the first matching position in tubanList and redraws that row;
        // tubanMap keeps the old object.
        if (!CollectionUtils.isNotEmpty(tubanList)) return;
        if(tuban==null||tuban.getFid()==null)return;
        for (int i = 0; i < tubanList.size(); i++) {
            if(tuban.getFid().equals(tubanList.get(i).getFid())){
                tubanList.set(i, tuban);
                loadMoreAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 初始化UI
     */
    protected void initUi() {
        // Views are built first, then the remote task list is requested, which reloads the plots
        // when it arrives.
        initViews();

        loadRemoteTasks();

    }

    /**
     * 加载离线区域数据
     */
    protected void loadOfflineRegions() {
        // 清空区域列表
        regionList.clear();

        // 从SharedPreferences获取离线区域数据
        List<RegionEntity> offlineRegions = Common.getOfflineWorkAreaFromSp(mContext, mApp.getUserID(), taskInfo.f_bizid);

        // regionList is emptied first; with no stored offline regions it stays empty.
        if (offlineRegions != null) {
            regionList.addAll(offlineRegions);

        }
    }

    @Override
    public void backBtnClick() {
        hiddenLayout();
        super.backBtnClick();
    }

    @Override
    public void hiddenLayout() {
        // mContext is cast to Activity to hide the keyboard. The scroll offset is saved so that
        // showLayoutFromStack can restore it.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        savedIndex = currentIndex;
    }

    @Override
    public void destroyLayout() {
        // Receivers are removed and the root detached before work is disposed and caches cleared.
        // loadMoreAdapter must still be non-null at this point, because reset is called on it
        // without a check.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        unregisterReceivers();
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        if (tubanMap != null) {
            tubanMap.clear();
        }
        if (tubanList != null) {
            tubanList.clear();
        }
        if (regionEntities != null) {
            regionEntities.clear();
        }
        if (areaList != null) {
            areaList.clear();
        }
        if (regionList != null) {
            regionList.clear();
        }
        tubanAdapter = null;
        loadMoreAdapter.reset();
        loadMoreAdapter = null;

        filterBean = null;
        dataLoaded = false;
        currentIndex = 0;
        savedIndex = -1;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (syncProgressDialog != null && syncProgressDialog.isShowing()) {
            syncProgressDialog.dismiss();
        }
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    protected void syncMessages(boolean force) {
        LogUtil2.log("haha", "同步: getNewMsgsAndHandle");
        // Nothing is synced without a chosen region. Tasks set to sync online directly open the H5
        // database view, but only when logged in online with a network.
        if (currentRegion != null) {
            if (taskInfo.isSyncDataOnlineDirect()) {
                if (mApp.isOnlineLogin()) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        ((MainActivity) mContext).openH5DbWork(taskInfo.f_classid,taskInfo.f_bizid, true);
                    }
                }
            } else {
                StringBuilder sb = new StringBuilder();
                // Region codes from the offline list go to the message sync, together with the
                // flag that says no upper-level entry covered the region.
                List<String> ids = collectRegionCodes(taskInfo.f_granularity, currentRegion, regionList, sb);
                ((MainActivity) mContext).getNewMsgsAndHandle(taskInfo.f_bizid, ids, sb.toString().equalsIgnoreCase("true"), taskInfo.isGdzlgx(), force,new MainActivity.IMsgCount() {
                    @Override
                    public boolean isRegionHaveRedDot() {
                        if(currentRegion==null)return false;
                        return hasRegionRedDot(currentRegion.getCode(),getBizId());
                    }

                    @Override
                    public boolean isWebDataNullInDb() {
                        return !hasRegionData();
                    }

                    @Override
                    public boolean msgCount(int count, MainActivity.IMsgCountCallback callback) {
                        // Above AppConfig.MAX_SYNC_TUBAN_COUNT a dialog is shown on the UI thread
                        // and false is returned. "No" calls handle(true); "yes" calls
                        // handle(false) and opens the H5 database view.
                        if (count > AppConfig.MAX_SYNC_TUBAN_COUNT) {
                            ((MainActivity) mContext).runOnUiThread(() -> {
                                new AlertDialog.Builder(mContext).setTitle("图斑数量较大，是否跳转到新版本全量同步").setNegativeButton("否", (dialogInterface, i) -> {
                                    callback.handle(true);
                                }).setPositiveButton("是", (dialogInterface, i) -> {
                                    callback.handle(false);
                                    ((MainActivity) mContext).openH5DbWork(taskInfo.f_classid,taskInfo.f_bizid, true);
                                }).show();
                            });
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void goH5DBWork() {
                        ((MainActivity) mContext).openH5DbWork(taskInfo.f_classid,taskInfo.f_bizid, true);
                    }
                });
            }
        }
    }

    protected void saveChosenRegion(RegionEntity r){
        // A null region stores "" and clears the lower-task work area name and code.
        PreferenceUtil.put(
                mContext,
                "file_task_chosen_region"+mApp.getUserID(),
                taskInfo.f_bizid,
                r==null?"": JSON.toJSONString(r)
        );
        LownerConfigInfo lownerConfigInfo=AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
        if(lownerConfigInfo!=null) {
            lownerConfigInfo.workArea=r==null?"":r.getName();
            lownerConfigInfo.areaCode=r==null?"":r.getCode();
            AllConfigTaskInfoHelper.getHelper().updateLowerConfigTask(lownerConfigInfo);
        }
    }
    protected String getOfflineRegionCode() {
        // A level 0 (national) entry gives "1". Otherwise the first province, city or county entry
        // whose first 2, 4 or 6 digits prefix the current code is returned, checked in that order,
        // with the first list entry as the last fallback. No current region gives null.
        List<RegionEntity> regionList= Common.getOfflineWorkAreaFromSp(mContext, mApp.getUserID(), taskInfo.f_bizid);
        if(CollectionUtils.isEmpty(regionList)){
            LogUtil2.log("psxzqdm","getPsxzqdm1: null");
            return null;
        }

        for(RegionEntity regionEntity:regionList) {
            // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
            if(regionEntity.getLevel()==0){
                LogUtil2.log("psxzqdm","getPsxzqdm nation: 1");
                return "1";
            }
        }

        if(currentRegion!=null){
                for(RegionEntity regionEntity:regionList) {
                    // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
                    if(regionEntity.getLevel()==1){
                        // Example: current "420102001" with a level 2 entry "420100": the prefix
                        // "4201" matches, so "420100" is returned.
                        if(currentRegion.getCode().startsWith(regionEntity.getCode().substring(0,2))){
                            LogUtil2.log("psxzqdm","getPsxzqdm provice: "+regionEntity.getCode());
                            return regionEntity.getCode();
                        }
                    }
                }
            for(RegionEntity regionEntity:regionList) {
                // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
                if(regionEntity.getLevel()==2){
                    if(currentRegion.getCode().startsWith(regionEntity.getCode().substring(0,4))){
                        LogUtil2.log("psxzqdm","getPsxzqdm city: "+regionEntity.getCode());
                        return regionEntity.getCode();
                    }
                }
            }
            for(RegionEntity regionEntity:regionList) {
                // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
                if(regionEntity.getLevel()==3){
                    if(currentRegion.getCode().startsWith(regionEntity.getCode().substring(0,6))){
                        LogUtil2.log("psxzqdm","getPsxzqdm county: "+regionEntity.getCode());
                        return regionEntity.getCode();
                    }
                }
            }

            LogUtil2.log("psxzqdm","getPsxzqdm other: "+regionList.get(0).getCode());
            return regionList.get(0).getCode();
        }
        LogUtil2.log("psxzqdm","getPsxzqdm2: null");
        return null;
    }

    protected void clearChosenRegion(){
        // Clears the stored choice and the visible labels, empties areaList only for tasks using
        // f_xzqdmsys, then reloads.
        currentRegion=null;
        saveChosenRegion(null);
        chosenAreaText.setText("无");
        if(listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }
        if(useSysXzqdm){
            areaNameText.setText("无");
            hintText.setVisibility(View.GONE);
            areaList.clear();
        }
        reloadData();
    }

    public List<RegionEntity> getChosenRegionList() {
        // Marks the current region chosen as a side effect and returns it alone, or an empty list.
        List<RegionEntity> selectedRegionEntities=new ArrayList<>();
        if(currentRegion!=null){
            currentRegion.setChosen(true);
            selectedRegionEntities.add(currentRegion);
        }
        return selectedRegionEntities;
    }

    // 提示后三秒通过闹钟重新启动应用，并结束当前进程
    public void restartApp(Context context)
    {
        ToastUtil.showToast(mContext, "数据删除完成，三秒后重启");
        // FLAG_ONE_SHOT lets the pending intent fire only once; the RTC alarm launches the app
        // 3000 ms after the process is killed.
        PendingIntent intent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public List<RegionEntity> getSelectedRegions() {
        // Returns the live areaList, so changes made by the caller affect the filter.
        return areaList;
    }

    // 红点标记：区划代码在数组中的乡镇/村及其上级显示红点
    protected void markRedDots(JSONArray jsonArray) throws JSONException {
        LogUtil2.debug("test", "jsonarray === " + jsonArray.toString());
        if(CollectionUtils.isEmpty(regionEntities)){
            return;
        }
        // A ZTZS second-level entry matches on its own code and marks its parent. Other
        // second-level entries are matched through their villages, which marks all three levels.
        // Flags are only set here, never cleared.
        for(int i=0;i<jsonArray.length();i++){
            for(RegionEntity r:regionEntities){
                if(CollectionUtils.isEmpty(r.getRegionEntityList())){
                    continue;
                }
                for(RegionEntity child:r.getRegionEntityList()){
                    if(child.isZTZS() && jsonArray.get(i).equals(child.getCode())){
                        child.setIdShowRedDot(true);
                        r.setIdShowRedDot(true);
                        continue;
                    }
                    if(CollectionUtils.isEmpty(child.getRegionEntityList())){
                        continue;
                    }
                    for(RegionEntity grandChild:child.getRegionEntityList()){
                        if(jsonArray.get(i).equals(grandChild.getCode())){
                            grandChild.setIdShowRedDot(true);
                            child.setIdShowRedDot(true);
                            r.setIdShowRedDot(true);
                        }
                    }
                }
            }
        }
    }

    protected io.reactivex.Observable<Boolean> loadRegionTree(){
        // With a presenter, the tree is rebuilt from regionList, cached red dots are applied at
        // once, and the Observable from loadRedDots is returned for a fresh server check.
        if(presenter!=null){
            regionEntities=presenter.buildRegionTree(regionList);
            String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");
            String courseString = (String) PreferenceUtil.get(mContext, "reddot", userId + "_" + taskInfo.f_bizid, "");
            if (!TextUtils.isEmpty(courseString)) {
                try {
                    JSONArray jsonarray = new JSONArray(courseString);
                    markRedDots(jsonarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return loadRedDots(taskInfo.f_bizid);
        }else{
            // Without a presenter the existing tree is kept: TRUE when it has entries, otherwise
            // an empty list and FALSE.
            if(CollectionUtils.isNotEmpty(regionEntities)){
                return io.reactivex.Observable.just(Boolean.TRUE);
            }else{
                regionEntities=new ArrayList<>();
                return io.reactivex.Observable.just(Boolean.FALSE);
            }
        }
    }

    protected abstract void onSearchKeyword(String keyword);

    protected abstract void initData();

    public void setTaskFieldMap(Map<ConfigTaskInfo, List<TaskField>> taskFieldMap) {
        this.taskFieldMap = taskFieldMap;
    }

    protected String getTaskTitle() {
        if(taskInfo==null){
            return "";
        }
        // A title from the lower-task record wins over the task's own display name; no task gives
        // "".
        LownerConfigInfo lownerConfigInfo=AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
        if(lownerConfigInfo!=null){
            return lownerConfigInfo.getShowTaskName();
        }
        return taskInfo.getShowTaskName();
    }

    protected void restoreChosenRegion(){
        // Reads the stored region JSON; a parse failure leaves currentRegion as it was.
        String courseString = (String) PreferenceUtil.get(
                mContext,
                "file_task_chosen_region"+mApp.getUserID(),
                taskInfo.f_bizid,
                "");
        if(!TextUtils.isEmpty(courseString)) {
            LogUtil2.debug("region",courseString);
            try{
                currentRegion=JSON.parseObject(courseString,RegionEntity.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty tree drops a stored choice. A stored choice missing from the tree is replaced
        // by the default, or stored as null when there is none. With no stored choice the default
        // is taken.
        if(CollectionUtils.isEmpty(regionEntities)) {
            if(currentRegion!=null) {
                currentRegion = null;
                saveChosenRegion(null);
            }
        }else{
            if(currentRegion!=null){ // 本地有记录该任务选择的区划
                if(!selectRegion(currentRegion,regionEntities)) {
                    currentRegion = null;
                    chooseDefaultRegion(regionEntities);
                    if(currentRegion==null){
                        saveChosenRegion(currentRegion);
                    }
                }
            }else {
                chooseDefaultRegion(regionEntities);
            }
        }
    }

    protected abstract boolean canSelectRegion();

    public void initTask(int taskStatus, String query, int pageNo, String granularity, ConfigTaskInfo taskInfo, List<TaskField> taskFields, FilterBean filterBean){
        this.taskStatus=taskStatus;this.queryKeyword=query;this.pageNo=pageNo;
        // taskInfo is read for dbPath without a null check, so it must be non-null.
        // updateTipVisibility reads tip views set by initViews.
        editable= LownerConfigInfo.isTaskEditable(taskStatus,query,pageNo);
        this.taskInfo=taskInfo;this.initialized=taskInfo!=null && ConfigTaskUtil2.isTaskInitialized(taskInfo);this.taskFields=taskFields;this.filterBean=filterBean;this.granularityStr=granularity;
        dbPath=PathConstants.CONFIG_TASK_DIR + File.separator + this.taskInfo.f_tablename+".db";
        multiTableBeans= MultiTableUtil.loadMultiTables(mContext,dbPath);
        updateTipVisibility();
        // Granularity text is parsed with -1 on failure and raised to the task granularity when it
        // is lower or equal. Example: "5" with f_granularity 3 gives 5; "2" or "x" gives 3.
        int index=NumberUtils.parseInt(granularity,-1);
        if(taskInfo!=null && index<=taskInfo.f_granularity){
            index=taskInfo.f_granularity;
        }
        chosenIndex=index;
        if(disposables==null || disposables.isDisposed()){
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        ConfigDbHelper.open(PathConstants.CONFIG_DB_PATH);
    }

    protected void registerReceivers(){

        // Two receivers use the local broadcast manager ("task.uploaded", "new.msg.config") and
        // two use the context ("task.change", "task.split_conflict_handled"), matching
        // unregisterReceivers.
        if (localUpdateReceiver == null) {
            localUpdateReceiver = new TaskUploadReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(localUpdateReceiver, new IntentFilter("task.uploaded"));
        }
        if (systemReceiver == null) {
            systemReceiver = new BizRefreshReceiver();
            mContext.registerReceiver(systemReceiver, new IntentFilter("task.change"));
        }
        if (networkReceiver == null) {
            networkReceiver = new NewMsgReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(networkReceiver, new IntentFilter("new.msg.config"));
        }
        if (splitConflictReceiver == null) {
            splitConflictReceiver = new TaskSplitReceiver();
            mContext.registerReceiver(splitConflictReceiver, new IntentFilter("task.split_conflict_handled"));
        }
    }

    protected void chooseDefaultRegion(List<RegionEntity> regionList) {
        // Stops at the first top-level region with a second-level child that either has villages,
        // in which case its first village is chosen, or is a ZTZS entry, which is chosen itself.
        // If nothing matches, currentRegion is left unchanged.
        out:
        for (RegionEntity r : regionList) {
            if (CollectionUtils.isNotEmpty(r.getRegionEntityList())) {
                for (RegionEntity child : r.getRegionEntityList()) {
                    if (CollectionUtils.isNotEmpty(child.getRegionEntityList())) {
                        child.getRegionEntityList().get(0).setChosen(true);
                        child.setChosen(true);
                        r.setChosen(true);

                        currentRegion = child.getRegionEntityList().get(0);
                        saveChosenRegion(currentRegion);
                        break out;
                    }else if(child.isZTZS()){
                        child.setChosen(true);
                        r.setChosen(true);
                        currentRegion = child;
                        saveChosenRegion(currentRegion);
                        break out;
                    }
                }
            }
        }
    }

    protected void updateTaskView(ConfigTaskInfo taskInfo, List<TaskField> taskFields, FilterBean filterBean){
        this.taskInfo=taskInfo;
        this.initialized=taskInfo!=null && ConfigTaskUtil2.isTaskInitialized(taskInfo);this.taskFields=taskFields;
        int index=NumberUtils.parseInt(granularityStr,-1);
        if(taskInfo!=null && index<=taskInfo.f_granularity){
            index=taskInfo.f_granularity;
        }
        chosenIndex=index;
        // Tasks whose fields include f_submit_userid enable status refresh; the flag is only ever
        // set to true here.
        if (CollectionUtils.isNotEmpty(taskFields)) {
            Iterator<TaskField> iterator=taskFields.iterator();
            while (iterator.hasNext()){
                if("f_submit_userid".equals(iterator.next().f_fieldname)){
                    dataLoaded=true;
                    break;
                }
            }

        }
        useSysXzqdm=false;
        regionCodeField="f_xzqdm";

        // taskFields is iterated without a null check, so it must be non-null. f_xzqdmsys switches
        // filtering to the system code field.
        for(TaskField tf:taskFields) {
            if ("f_xzqdmsys".equals(tf.f_fieldname)) {
                useSysXzqdm = true;
                regionCodeField = "f_xzqdmsys";
                break;
            }
        }
        if(disposables==null || disposables.isDisposed()){
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        if(filterBean==null){
            filterBean=new FilterBean();
        }

        this.filterBean =filterBean;
        if(this.filterBean.getFieldEntityList()==null){
            this.filterBean.setFieldEntityList(new ArrayList<>());
        }
        if(this.filterBean.getFilters()==null){
            this.filterBean.setFilters(new ArrayList<>());
        }

        titleText.setText(getTaskTitle());

        // initData runs before areaList is cleared and the bottom actions are set.
        initData();

        areaList.clear();
        LownerConfigInfo lownerConfigInfo=AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskInfo.f_bizid);
        if(lownerConfigInfo!=null) {
            if (lownerConfigInfo.isNewMsg == 1) {
                newMsgDot.setVisibility(View.VISIBLE);
            } else {
                newMsgDot.setVisibility(View.GONE);
            }
        }

        if(taskInfo.allowNewTb()||taskInfo.allowNewQuery()){
            bottomAddLayout.setVisibility(View.VISIBLE);
        }else {
            bottomAddLayout.setVisibility(View.GONE);
        }

        if(editable){
            bottomBar.setVisibility(View.VISIBLE);
        }else {
            bottomBar.setVisibility(View.GONE);
        }

        // The township/village filter appears only for tasks with f_xzqdmsys and a granularity
        // above 3.
        if(useSysXzqdm&&chosenIndex>3){
            sysFilterAreaView.setVisibility(View.VISIBLE);
            areaNameText.setText("全部");
            hintText.setVisibility(View.GONE);
            sysFilterAreaLabel.setText( chosenIndex == 4?
                    "乡镇：":
                    "乡镇-村：");
        }else{
            sysFilterAreaView.setVisibility(View.GONE);
        }

        // Button labels depend on the task kind; custom text from getAllowNewBtnStr wins when the
        // task allows new plots or queries.
        if (taskInfo.isZjd()) {
            bottomAddText.setText("新增宗地");
            bottomUploadText.setText("提交成果");

        }else if(taskInfo.isGdzldj()||taskInfo.isGdhc()||taskInfo.isGdzlgx()){
            if(taskInfo.isGdzldj()||taskInfo.isGdzlgx()){
                bottomAddText.setText("新增调查样点");
            }else if(taskInfo.isGdhc()){
                bottomAddText.setText("新增核查样点");
            }
            bottomUploadText.setText(("成果提交"));
        }else{
            if(taskInfo.allowNewTb()){
                String newStr=taskInfo.getAllowNewBtnStr();
                if(!TextUtils.isEmpty(newStr)) {
                    bottomAddText.setText(newStr);
                }else {
                    bottomAddText.setText("新增地块");
                }
            }else if(taskInfo.allowNewQuery()){
                String newStr=taskInfo.getAllowNewBtnStr();
                if(!TextUtils.isEmpty(newStr)) {
                    bottomAddText.setText(newStr);
                }else {
                    bottomAddText.setText("新增巡查");
                }
            }

            if (taskInfo.isGdjcph()||taskInfo.isRcbg()) {
                bottomUploadText.setText("纳入上报清单");

            }
            else if(taskInfo.isGdzlgx()){
                bottomUploadText.setText("数据上传");

            }
            else{
                bottomUploadText.setText("成果提交");
            }
        }

        // Passing null means only the task kind decides whether the upload entry appears.
        batchUploadLayout.setVisibility(isLeafTuban(null) ?
                View.VISIBLE : View.GONE);
    }

    public abstract void refreshTubanList(List<ConfigTaskTuban> tubanList, boolean goCurrent);

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();

        ((MainActivity)mContext).hideMainTopUi();
        ((MainActivity)mContext).hideMainBottomUi();
    }

    @Override
    public void showLayoutFromStack() {
        // Coming back from the stack reloads the plots and scrolls back to the offset saved by
        // hiddenLayout.
        addLayout();

        ((MainActivity)mContext).hideMainTopUi();
        ((MainActivity)mContext).hideMainBottomUi();

        initLocalTubans(false);
        recyclerView.scrollTo(0, savedIndex);
    }

    protected abstract void loadTubans(String keyword, boolean invalidate, Callback callBack);

    protected void initLocalTubans( boolean showAll) {
        LogUtil2.log("haha", "initLocalTubans: " + ThreadUtil2.getThreadInfo());
        EditText editText = searchEdit;
        // The keyword is the current search text, or null before the views exist; showAll is
        // passed as the invalidate flag.
        loadTubans(editText == null ? null : editText.getText().toString(), showAll, null);
    }
    protected View moreMenu;
    protected boolean initialised;
    protected LinearLayout toolLayout;
    protected ViewGroup container;
    protected void showAreaPopup(View anchor){
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.config_task_filter_area_layout,null);
        areaRecycler = (RecyclerView)view.findViewById(R.id.task_filter_area_recyclerview);
        emptyTipsView = view.findViewById(R.id.view_empty_tips);
        TextView emptyTipsText = (TextView)view.findViewById(R.id.tv_empty_tips);
        View selBackView = view.findViewById(R.id.view_area_sel_back);
        // Tasks of kind dcwy, or without a configured work area, show no empty-tips text.
        if (taskInfo!=null && (taskInfo.isDcwy()||!taskInfo.configWorkArea())) {
            emptyTipsText.setText("");
        }

        // 初始化过滤弹出窗口
        filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        refreshRegionList();
        selBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });
        filterPopup.setFocusable(true);
        filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        filterPopup.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);
        // On dismiss the paging is reset. If the label differs from the current region name, the
        // label is updated and the reload syncs messages afterwards; otherwise the plots are
        // reloaded without a sync.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.arror_down);
                boolean areaChanged = false;
                if (currentRegion!=null && !TextUtils.isEmpty(currentRegion.getCode())) {
                    String str = chosenAreaText.getText().toString().trim();
                    initFilterParams();
                    if (currentRegion==null) return;
                    String regionName = currentRegion.getName();
                    if (str != null && !str.equals(regionName)) {
                        areaChanged = true;
                        chosenAreaText.setText(regionName);
                    }
                    loadTubans(searchEdit.getText().toString(), false, !areaChanged ? null : new Callback() {
                        @Override
                        public void onSuccess(boolean value) {
                            syncMessages(false);
                        }

                        @Override
                        public void onFail(String code) {
                        }
                    });
                }
            }
        });
        // dcwy tasks show the local tree only. Other tasks ask the server and rebuild the list
        // only when the regions changed.
        if (taskInfo != null && taskInfo.isDcwy()) {
            refreshRegionList();
        } else {
            // 设置区域列表数据
            loadRegions(new Callback() {
                @Override
                public void onSuccess(boolean value) {
                    if (value) {
                        refreshRegionList();
                    }
                }

                @Override
                public void onFail(String code) {
                }
            });
        }
    }

    protected void loadRegions(final Callback callback)
    {
        // Offline login or no connection fails at once on the calling thread.
        if(!mApp.isOnlineLogin()){
            if(callback != null){
                callback.onFail("not online");
            }
            return;
        }

        if(!NetworkUtil2.isNetworkConnected(mContext)){
            if(callback != null){
                callback.onFail("network not connected");
            }
            return;
        }

        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                StringBuffer error = new StringBuffer();
                ArrayList<RegionEntity> dataList = new ArrayList<>();
                String oldRegion = (String)PreferenceUtil.get(mContext, "file_task_region" + mApp.getUserID(),taskInfo.f_bizid, "");
                boolean b = TaskInterface.getInstance(mContext).getRegionesByTaskId(taskInfo.f_bizid, dataList, error);
                if(b){
                    // changed is true only when the stored region text for this task differs after
                    // the server call from what it was before.
                    final boolean changed = !oldRegion.equals((String)PreferenceUtil.get(mContext, "file_task_region" + mApp.getUserID(),taskInfo.f_bizid, ""));
                    if(changed)
                    {
                        regionList.clear();
                        regionList.addAll(dataList);
                        loadRegionTree();
                    }

                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a change the paging is reset and the plots reloaded; the callback
                            // then receives changed.
                            if(changed) {
                                initFilterParams();
                                loadTubans(null, false, null);
                            }

                            if(progressDialog != null && progressDialog.isShowing()){
                                if(ContextUtil.isDestroyed(mContext)) {
                                    return;
                                }
                                progressDialog.dismiss();
                            }
                            if(callback != null){
                                callback.onSuccess(changed);
                            }
                        }
                    });
                }else{
                    // A failed request is reported as onSuccess(false), not onFail.
                    if(callback != null){
                        ThreadUtil2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(false);
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * The dialog is shown and sized only when the context is not destroyed.
     */
    protected void showConfirmDialog(String fileName, LogoffDialog.OnDialogListener listener){
        LogoffDialog logoffDialog = new LogoffDialog(mContext,null, fileName, 2);
        logoffDialog.setOnDialogListener(listener);
        logoffDialog.setButtonTexts("否","是");
        if(!ContextUtil.isDestroyed(mContext)) {
            logoffDialog.show();
            logoffDialog.setDialogSize(0.85, 0.22);
        }
    }
    /**
     * Stores the filter values and shows the layout.
     */
    public void setFilter(String fd,String ds){
        filterValue = fd;
        filterExtra = ds;
        showLayout();
    }
    protected abstract void reloadData3();
    protected abstract void openAddPage();
    /**
     * Callback form of the red-dot fetch. tmTypes is both the request key and the cache key
     * suffix, and there is no online or network check. Every failure calls onFail with "".
     */
    protected void loadRedDot(String tmTypes, final Callback callback){
        if (CollectionUtils2.isEmpty(regionEntities)) {
            if(callback!=null){
                callback.onFail("");
            }
            return;
        }
        int userLevel =  (int)PreferenceUtil.get(mContext,"user","userLevel",0);
        LogUtil2.d("test", "userlevel === " + userLevel + ", taskInfo.f_granularity === " + taskInfo.f_granularity);
        if(userLevel==0 || userLevel > taskInfo.f_granularity) {
            if(callback!=null){
                callback.onFail("");
            }
            return;
        }
        Disposable subscribe = OkhttpUtils.getInstance(mContext)
                .queryRegionCodeUnique(tmTypes)
                .compose(RxJavaUtil.<String>transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        JSONObject obj= new JSONObject(data);
                        if (obj.getInt("code")==200) { //请求成功
                            String userId = (String)PreferenceUtil.get(mContext, "user","userId","");
                            PreferenceUtil.put(mContext,"reddot",userId + "_" + tmTypes,obj.get("data").toString());
                            JSONArray dataAry = obj.getJSONArray("data");
                            markRedDots(dataAry);
                            if(callback!=null){
                                callback.onSuccess(true);
                            }
                        } else {
                            if(callback!=null){
                                callback.onFail("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(callback!=null){
                            callback.onFail("");
                        }
                    }
                });
        if (disposables == null) {
            disposables= new CompositeDisposable();
        }
        disposables.add(subscribe);
    }
    // 生成菜单
    protected void showMoreMenu(View anchor){
        // Builds the dropdown from scratch on each call; the anchor stays selected until the popup
        // is dismissed.
        anchor.setSelected(true);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_cloud_snap_more, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        contentView.findViewById(R.id.ly_search).setVisibility(View.GONE);
        View llAddNew = contentView.findViewById(R.id.ly_add_new);
        llAddNew.setVisibility(View.GONE);
        TextView tvAddNew = contentView.findViewById(R.id.tv_add_new);
        ImageView ivAddNew = contentView.findViewById(R.id.iv_add_new);
        ivAddNew.setVisibility(View.VISIBLE);
        ivAddNew.setImageResource(R.drawable.icon_filter_blue2);
        if(canSelectRegion()) {
            tvAddNew.setText("有条件筛选");
            tvAddNew.setTextColor(Color.parseColor("#DD590F"));
        } else {
            tvAddNew.setText("条件筛选");
            tvAddNew.setTextColor(Color.parseColor("#333333"));
        }
        View llSyncData = contentView.findViewById(R.id.ly_sync_data);
        ImageView ivSyncData = contentView.findViewById(R.id.iv_sync_data);
        TextView tvSyncData = contentView.findViewById(R.id.tv_sync_data);
        ivSyncData.setVisibility(View.VISIBLE);
        ivSyncData.setImageResource(R.drawable.icon_manage_blue);
        tvSyncData.setText("批量操作");

        View llUploadData = contentView.findViewById(R.id.ly_upload_data);
        ImageView ivUploadData = contentView.findViewById(R.id.iv_upload_data);
        TextView tvUploadData = contentView.findViewById(R.id.tv_upload_data);
        ivUploadData.setVisibility(View.VISIBLE);
        ivUploadData.setImageResource(R.drawable.icon_refresh_blue);
        tvUploadData.setText("刷新状态");

        // The status refresh entry is shown only for tasks whose fields include f_submit_userid.
        if(dataLoaded){
            llUploadData.setVisibility(View.VISIBLE);
        }
        else{
            llUploadData.setVisibility(View.GONE);
        }

        View llSyncAllData = contentView.findViewById(R.id.ly_syncall_data);
        ImageView ivSyncAllData = contentView.findViewById(R.id.iv_syncall_data);
        TextView tvSyncAllData = contentView.findViewById(R.id.tv_syncall_data);
        llSyncAllData.setVisibility(View.GONE);
        ivSyncAllData.setVisibility(View.VISIBLE);
        ivSyncAllData.setImageResource(R.drawable.icon_sync_blue);
        tvSyncAllData.setText("全量同步");

        LinearLayout llAllDelete = (LinearLayout)contentView.findViewById(R.id.ll_all_delete);
        LinearLayout llH5Db = (LinearLayout)contentView.findViewById(R.id.ll_h5_db);
        llAllDelete.setVisibility(View.GONE);
        // The delete-local-data entry is shown only for Gdjcph tasks whose table name equals one
        // of two fixed names.
        if(taskInfo.isGdjcph()) {
            if (taskInfo.f_tablename.equals("tbtsk_task_znglrw_20220610120751729") || taskInfo.f_tablename.equals("tbtsk_task_znglrw_20220928170337514")) {
                llAllDelete.setVisibility(View.VISIBLE);
            }
        }else {
            llAllDelete.setVisibility(View.GONE);
        }
        if(h5DbEnabled) {
            llH5Db.setVisibility(View.VISIBLE);
        }
        else {
            llH5Db.setVisibility(View.GONE);
        }
        // 绑定事件处理器
        llH5Db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil2.log("haha", "点击全量同步: llH5Db");
                popupWindow.dismiss();
                if (!NetworkUtil2.isNetworkConnected(mContext)) {
                    ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                } else {
                    ((MainActivity) mContext).openH5DbWork(taskInfo.f_classid, taskInfo.f_bizid, false);
                }
            }
        });
        llAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openAddPage();
            }
        });
        // Batch operation clicks filterPanel, so whatever listener is set on that view runs.
        llSyncData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                filterPanel.callOnClick();
            }
        });
        llUploadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if(progressDialog==null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                }
                progressDialog.setTitle("正在刷新状态……");
                if(ContextUtil.isDestroyed(mContext)) {
                    return;
                }
                progressDialog.show();
                // A null id list refreshes the status of every plot in the current region; success
                // reloads the list.
                updateTubanStatus(null, new Callback() {
                    @Override
                    public void onSuccess(boolean value) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            if(ContextUtil.isDestroyed(mContext)) {
                                return;
                            }
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast(mContext, "状态刷新成功");
                        refreshData();
                    }

                    @Override
                    public void onFail(String code) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            if(ContextUtil.isDestroyed(mContext)) {
                                return;
                            }
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast(mContext, "状态刷新失败："+code);
                    }
                });
            }
        });
        //删除按钮
        llAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                LogoffDialog2 logoffDialog = new LogoffDialog2(mContext, "     此功能仅适用于手机无法接收到下发图斑，\n     其他情况请勿使用此功能。。\n     删除完成，请重启应用 \n     是否进行获取图斑？", "请谨慎同步！", 3);
                // 把高亮字符串放入集合中
                List<String> highlightWords = new ArrayList<>();
                highlightWords.add("请谨慎同步！");
                highlightWords.add("删除此任务本地数据，请慎重操作");
                // 设置高亮标记列表
                logoffDialog.setHighlights(highlightWords);
                logoffDialog.setButtonTexts("取消", "确认");
                logoffDialog.setContentGravity(3);
                logoffDialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog2 dialog) {
                        dialog.dismiss();
                        deleteTaskData();
                    }

                    @Override
                    public void setcancel(LogoffDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
                if(!ContextUtil.isDestroyed(mContext)) {
                    logoffDialog.show();
                    logoffDialog.setWidthPercent(0.91);
                }
            }
        });
        //全量同步按钮
        llSyncAllData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // 创建 LogoffDialog2 实例
                LogoffDialog2 logoffDialog2 = new LogoffDialog2(mContext,"     请您将已调查的信息进行提交，再进行全量同步。\n     全量同步会删除此任务本地数据，请慎重操作。\n     是否确认要全量同步？","请谨慎同步！",3);
                // 把高亮字符串放入集合中
                List<String> highlightWords = new ArrayList<>();
                highlightWords.add("请谨慎同步！");
                highlightWords.add("删除此任务本地数据，请慎重操作");
                // 设置高亮标记列表
                logoffDialog2.setHighlights(highlightWords);
                logoffDialog2.setButtonTexts("取消","确认");
                logoffDialog2.setContentGravity(3);
                // 设置监听器
                logoffDialog2.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog2 dialog) {
                        dialog.dismiss();
                        hideBars();
                    }
                    @Override
                    public void setcancel(LogoffDialog2 dialog) {
                        dialog.dismiss();
                    }
                });
                if(!ContextUtil.isDestroyed(mContext)) {
                    logoffDialog2.show();
                    logoffDialog2.setWidthPercent(0.91);
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置dismiss监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setSelected(false);
            }
        });
        PopupWindowUtil.showAsDropDown(popupWindow, anchor);
    }



    class TaskUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored once the layout has left the stack. Tasks without status fields just reload.
            if (isLayoutInStack()) {
                if (dataLoaded) {
                    List<String> tbids = new ArrayList<>();
                    if (intent.hasExtra("tbid")) {
                        String tbid = intent.getStringExtra("tbid");
                        if (!TextUtils.isEmpty(tbid)) {
                            tbids.add(tbid);
                        }
                    }
                    //批量提交的多个图斑
                    if (intent.hasExtra("tbids")) {
                        tbids = intent.getStringArrayListExtra("tbids");
                    }
                    updateTubanStatus(tbids, new Callback() {
                        @Override
                        public void onSuccess(boolean state) {
                            refreshData();
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                } else {
                    refreshData();
                }
            }
        }
    }

    class BizRefreshReceiver extends BroadcastReceiver {

        private void refresh(){
            refreshData();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts for this task's biz id are handled. "need_refresh_my" first pulls
            // the plots the user received, then reloads.
            if (isLayoutInStack()) {
                String bizId = intent.getStringExtra("bizid");
                if (taskInfo != null && taskInfo.f_bizid != null && taskInfo.f_bizid.equals(bizId)) {
                    LogUtil2.debug("ConfigTaskBaseListMgr", "onReceive: bizId= " + bizId);
                    if (intent.getBooleanExtra("need_refresh_my", false)) {//刷新我签收的
                        getMyReceivedTbs(() -> refresh());
                    } else {
                        refreshData();
                    }
                }
            }
        }
    }
    protected LinearLayout listLayout;


    /**
     * 图斑列表中查找中的地区默认数据
     */
    protected boolean selectRegion(RegionEntity region, List<RegionEntity> regions) {
        // Clears the chosen flags of the top and second levels, and of villages where this path
        // reaches them, then chooses the entry whose code matches the saved region. Level 2 codes
        // match second-level entries and level 3 codes match villages; other levels return false.
        boolean elementExists = false;
        if (region != null && !TextUtils.isEmpty(region.getCode()) && !TextUtils.isEmpty(region.getName())) {
            if (CollectionUtils2.isNotEmpty(regions)) {
                for (RegionEntity item : regions) {
                    item.setChosen(false);
                    if (CollectionUtils2.isNotEmpty(item.getRegionEntityList())) {
                        for (RegionEntity item2 : item.getRegionEntityList()) {
                            item2.setChosen(false);
                            if (region.getLevel() == 2) {
                                if (item2.getCode().equals(region.getCode())) {
                                    elementExists = true;
                                    item2.setChosen(true);
                                    item.setChosen(true);
                                } else {
                                    if (CollectionUtils2.isNotEmpty(item2.getRegionEntityList())) {
                                        for (RegionEntity item3 : item2.getRegionEntityList()) {
                                            item3.setChosen(false);
                                        }
                                    }
                                }
                            } else if (region.getLevel() == 3) {
                                if (CollectionUtils2.isNotEmpty(item2.getRegionEntityList())) {
                                    for (RegionEntity item3 : item2.getRegionEntityList()) {
                                        item3.setChosen(false);
                                        if (region.getCode().equals(item3.getCode())) {
                                            elementExists = true;
                                            item3.setChosen(true);
                                            item2.setChosen(true);
                                            item.setChosen(true);
                                            // Reassigning the parameter only changes the local
                                            // variable; the caller's object is not replaced.
                                            region = item3;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return elementExists;

    }
    boolean hasCloudService = false;//是否有云提供缓存

    private boolean hasShape = false;//是否有shape

    //弹出分享
    protected void showSharePopup(View parent, ConfigTaskTuban tuban) {
        // Each call builds a new popup and reopens the DAO with this plot's fields.
        shareView = LayoutInflater.from(mContext).inflate(R.layout.pop_layout_share, null);
        View layArchive = shareView.findViewById(R.id.ly_share_archive);
        View layWorkCircle = shareView.findViewById(R.id.ly_share_workcircle);
        View layWeixin = shareView.findViewById(R.id.ly_share_weixin);
        View layQQ = shareView.findViewById(R.id.ly_share_qq);
        View lyrefresh = shareView.findViewById(R.id.ly_refresh);
        View lytemplate = shareView.findViewById(R.id.ly_template);
        RecyclerView templateRecycler = shareView.findViewById(R.id.recycler_view_share);
        templateRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Button confirmBtn = shareView.findViewById(R.id.btn_confirm);
        hasCloudService = false;
        hasShape = false;
        dbPath = PathConstants.CONFIG_TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
        configTaskDb = ConfigTaskDbFactory.openDb(mContext, dbPath, taskInfo.f_tablename,tuban.getTaskFields());
        List<TaskField> fieldList = tuban.getTaskFields();
        fieldValueMap.clear();
        // Only the id, both shape fields, request id and f_tbmc are kept for the share steps.
        for (TaskField field : fieldList) {
            if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname)
                    || "f_requestid".equals(field.f_fieldname)|| "f_tbmc".equals(field.f_fieldname)) {
                fieldValueMap.put(field.f_fieldname, field.getStrValue());
            }
        }
        //检查云提供是否有缓存
        if ((fieldValueMap.get("f_shape") != null&&!fieldValueMap.get("f_shape").equals(""))||(fieldValueMap.get("f_shape1") != null&&!fieldValueMap.get("f_shape1").equals(""))) {
            this.hasShape = true;
            String requestId = fieldValueMap.get("f_requestid");
            //测试是否有有效缓存
            if (!TextUtils.isEmpty(requestId)) {
                CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
                cloudServiceRoot.setRequestId(requestId);
                boolean result = CloudDbManager.getInstance(mContext).queryCloudServiceRoot(cloudServiceRoot, errorMsg);
                if (result&& CollectionUtils2.isNotEmpty(cloudServiceRoot.getCloudServices())) {
                    for (CloudService item : cloudServiceRoot.getCloudServices()) {
                        // A cached cloud service with state 1 marks the cache as present.
                        if (item.state == 1) {
                            hasCloudService = true;
                            break;
                        }
                    }
                }
            }
        }

        layArchive.setSelected(false);
        // Archive sharing needs a drawn plot, a network, online login and one of several
        // messaging-app packages installed; it then sets shareType 0 and loads the templates.
        layArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasShape) {
                    ToastUtil.showHintMsg(mContext, "勾绘地块后再进行档案分享");
                    return;
                }
                layArchive.setSelected(true);
                if (!NetworkUtil2.isConnected(mContext)) {
                    ToastUtil.showErrorMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    layArchive.setSelected(false);
                    return;
                } else if (!mApp.isOnlineLogin()) {
                    ToastUtil.showErrorMsg(mContext, "离线登录状态，不支持使用该功能!");
                    layArchive.setSelected(false);
                    return;
                }

                if (FileShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq")||FileShareDialog.isAppInstalled(mContext,"com.tencent.mobileqq")||FileShareDialog.isAppInstalled(mContext,"com.tencent.mm")||FileShareDialog.isAppInstalled(mContext,"com.tencent.minihd.qq")) {
                    lyrefresh.setVisibility(View.VISIBLE);
                    lytemplate.setVisibility(View.GONE);
                    shareType = 0;
                    fetchTemplate(lyrefresh, layArchive, lytemplate, templateRecycler, confirmBtn, tuban);
                } else {
                    ToastUtil.showHintMsg(mContext, "未安装QQ或者微信，无法分享");
                    layArchive.setSelected(false);
                    return;
                }

            }
        });
        // Closes the popup and opens ShareActivity with type 7 for this task and plot.
        layWorkCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //工作圈
                sharePopup.dismiss();
                ShareActivity.start(mContext,7,taskInfo,tuban);
            }
        });
        // Needs a drawn plot and the app's package installed. It marks only this option, checks
        // network and login, then sets shareType 1 and loads the templates.
        layWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasShape) {
                    ToastUtil.showHintMsg(mContext, "勾绘地块后再进行分享");
                    return;
                }

                if (!FileShareDialog.isAppInstalled(mContext, "com.tencent.mm")) {
                    ToastUtil.showHintMsg(mContext, "您暂未安装微信，请先下载，再分享");
                    return;
                }

                layWeixin.setSelected(true);
                layQQ.setSelected(false);
                if (!NetworkUtil2.isConnected(mContext)) {
                    ToastUtil.showErrorMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    layWeixin.setSelected(false);
                    return;
                } else if (!mApp.isOnlineLogin()) {
                    ToastUtil.showErrorMsg(mContext, "离线登录状态，不支持使用该功能!");
                    layWeixin.setSelected(false);
                    return;
                }

                lyrefresh.setVisibility(View.VISIBLE);
                lytemplate.setVisibility(View.GONE);
                shareType = 1;
                fetchTemplate(lyrefresh, layWeixin, lytemplate, templateRecycler, confirmBtn, tuban);
            }
        });
        // Same checks as the option above for its own app package, then shareType 2.
        layQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasShape) {
                    ToastUtil.showHintMsg(mContext, "勾绘地块后再进行分享");
                    return;
                }

                if (!FileShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq")) {
                    ToastUtil.showHintMsg(mContext, "您暂未安装QQ，请先下载，再分享");
                    return;
                }
                layWeixin.setSelected(false);
                layQQ.setSelected(true);
                if (!NetworkUtil2.isConnected(mContext)) {
                    ToastUtil.showErrorMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    layQQ.setSelected(false);
                    return;
                } else if (!mApp.isOnlineLogin()) {
                    ToastUtil.showErrorMsg(mContext, "离线登录状态，不支持使用该功能!");
                    layQQ.setSelected(false);
                    return;
                }
                lyrefresh.setVisibility(View.VISIBLE);
                lytemplate.setVisibility(View.GONE);
                shareType = 2;
                fetchTemplate(lyrefresh, layQQ, lytemplate, templateRecycler, confirmBtn, tuban);

            }
        });

        // Tapping outside the share content closes the popup.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
            }
        });

        sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sharePopup.setFocusable(true);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);

    }}
