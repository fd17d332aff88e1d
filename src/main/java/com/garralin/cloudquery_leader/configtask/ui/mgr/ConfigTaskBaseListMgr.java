package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garralin.base.bean.SortType;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.ExportInterface;
import com.garralin.cloudquery_leader.configtask.adapter.AreaFilterExpandAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.LogoffDialog2;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.BizFlagUtil;
import config.PathConstants;

/**
 * Comprehensive manager for task configuration list.
 */
public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

	/**
	 * The list is refreshed only while this layout is on the UI stack.
	 */
	class NewMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isLayoutInStack()) {
				refreshList();
			}
		}
	}

	class TaskSplitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the tuban id under "tbid". An empty id is ignored.
			String tbbh = intent.getStringExtra("tbid");
			if (!NumberUtils.isEmpty(tbbh)) {
				notifyTubanChanged(tbbh);
			}
		}
	}

	private static final String TAG = "ConfigTaskBaseListMgr";
	public static final String REDDOT_KEY = "reddot";// 红点
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILURE = 2;
	protected View searchPanel;
	protected LinearLayoutManager layoutManager;
	protected PopupWindow areaPopup;
	protected TextView filterCountText;
	protected int pageIndex;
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
	protected boolean useSysXzqdm;
	protected TextView searchText;
	/**
	 * 行政区代码字段
	 */
	protected String regionCodeField;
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
	protected ConfigChangeReceiver configChangeReceiver;
	protected View contentView3;
	protected DataChangeReceiver dataChangeReceiver;
	protected View loadingView;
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
	protected ConfigTaskDao2 configTaskDb;
	private RecyclerView areaRecyclerView;
	protected ImageView allSelectIcon;
	private View areaPopupView;
	protected View headerView;
	/**
	 * 档案模板id
	 */
	private String archiveId;
	protected int chosenIndex = -1;
	protected Map<ConfigTaskInfo, List<TaskField>> taskFieldMap = new HashMap<>();
	protected String dbPath = null;
	/**
	 * 任务表的tb集合
	 */
	protected Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();
	/**
	 * 任务表的tb集合
	 */
	protected List<ConfigTaskTuban> tubanList = new ArrayList<>();
	protected List<RegionEntity> regionEntities = new ArrayList<>();
	protected List<RegionEntity> areaList = new ArrayList<>();
	protected List<RegionEntity> selectedRegions = new ArrayList<>();
	protected int batchTotal = 0;
	protected int batchUploaded = 1;
	protected int batchFailed = 2;
	protected int batchSelected = 0;
	protected boolean dataLoaded = false;
	protected SortType sortType = SortType.Desc;// 排序规则
	protected Handler handler = new Handler();
	protected StringBuffer errorMsg = new StringBuffer();
	/**
	 * H5 数据库开关
	 */
	private Boolean h5DbEnabled = Boolean.FALSE;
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
		// Archive results come back here on the main looper. 111 and 112 are media upload
		// outcomes, while MSG_SUCCESS and MSG_FAILURE are archive download outcomes, so these
		// values must stay distinct.
		uploadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 111/112：多媒体上传成功/失败
				if (msg.what == 111) {
					// A 111 that arrives when no archive is being generated is ignored.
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
										// Only media of type 1 go into the archive request. All
										// other types are skipped.
										if (media.getType() != 1) {
											continue;
										}
										// A non-empty server path that does not already start with
										// "http" is made absolute, but only when both the OSS
										// bucket and the endpoint are known.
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
									// This is a blocking network call, so it has to stay on the
									// worker thread. Failure details are appended to errorMsg for
									// the toast.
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
					// A late 112 after the archive has already finished or failed is dropped, so
					// its toast never shows twice.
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
					// A download that reports success but writes zero bytes is treated as empty
					// and is not shared.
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
		// A blank tuban id or biz id always gives false.
		if (!TextUtils.isEmpty(tubanId) && !TextUtils.isEmpty(bizId)) {
			// The preference entry for each user and biz id holds a JSON array of tuban ids that
			// carry a red dot.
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
				// An entry that is missing or cannot be parsed as a JSON array gives false.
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

		// This also replaces dbPath and configTaskDb as a side effect. Later queries go to this
		// task's database file.
		dbPath = PathConstants.configTaskDbDir + File.separator + taskInfo.f_tablename + ".db";
		configTaskDb = ConfigTaskDbFactory.getDao(mContext, dbPath, taskInfo.f_tablename, taskFields);
		// The code match is a prefix LIKE on either region column, so region "1101" also matches
		// "110105". Only one row is needed.
		String sql = "select f_id from " + taskInfo.f_tablename + " where (f_ismycreate ISNULL or f_ismycreate !=1)"
				+ " and  (f_xzqdm like '" + currentRegion.getCode() + "%' or f_xzqdmsys like '" + currentRegion.getCode()
				+ "%') " + "limit 1";
		List<Map<String, Object>> datas = configTaskDb.selectDatas(sql, errorMsg);
		// With no rows that were not created locally, the region counts as having no data,
		// whatever the local rows are.
		if (CollectionUtils2.isEmptyList(datas)) {
			return false;
		}
		// The result is true only if a second row also exists: one created locally with status 4
		// or 5 in the same region.
		String sql2 = "select f_id from " + taskInfo.f_tablename + " where f_ismycreate =1 and (f_status=4 or f_status=5)"
				+ " and (f_xzqdm like '" + currentRegion.getCode() + "%' or f_xzqdmsys like '" + currentRegion.getCode()
				+ "%') " + "limit 1";
		List<Map<String, Object>> datas2 = configTaskDb.selectDatas(sql2, errorMsg);
		return !CollectionUtils2.isEmptyList(datas2);
	}

	/**
	 * 检查h5数据库状态
	 */
	private void applyH5DbFlag(String body) throws Exception {
		JSONObject jsonObject = new JSONObject(body);
		int code = jsonObject.getInt("code");
		// Any code other than 200 leaves h5DbEnabled and the stored flag unchanged.
		if (code == 200) {
			String data = jsonObject.getString("data");
			JSONObject jsonObject2 = new JSONObject(data);
			String value = jsonObject2.getString("value");
			// Only the exact string "true" enables the flag. The value is persisted so
			// fallbackH5DbFlag can reuse it.
			h5DbEnabled = value.equals("true");
			BizFlagUtil.setH5DbEnabled(mContext, h5DbEnabled);
		}
	}

	/**
	 * 异常时使用本地保存的值
	 */
	private void fallbackH5DbFlag(Throwable throwable) throws Exception {
		// On a request error, the value saved by the last successful applyH5DbFlag is used
		// instead.
		h5DbEnabled = BizFlagUtil.isH5DbEnabled(mContext);
	}

	private void fetchTemplate(View archiveTempView, View templateTipView, View templateLayout,
			RecyclerView templateList, View archiveLoading, ConfigTaskTuban tuban) {
		// Fetching templates runs off the main thread.
		ThreadUtil2.runOnWorker(new FetchTemplateTask(archiveTempView, templateTipView, tuban, templateLayout,
				templateList, archiveLoading));
	}

	/**
	 * 删除更新的任务表数据
	 */
	private void deleteTaskData() {
		File taskDbTag = new File(PathConstants.configTaskDbDir, taskInfo.f_tablename + ".db");
		File taskDb = new File(PathConstants.configTaskDbDir, "/backup/" + taskInfo.f_tablename + ".db");
		// Nothing happens unless the main task database file exists.
		if (taskDbTag.exists()) {
			try {
				if (taskDb.exists()) {
					// A backup that cannot be deleted only produces a toast. Cleanup goes on.
					boolean deleted = taskDb.delete();
					if (!deleted) {
						ToastUtil.showShortMsg(mContext, "备份数据" + taskDb.getAbsolutePath() + "删除失败:");
					}
				}
				File parent = new File(PathConstants.configTaskDbDir);
				if (parent.exists()) {
					// Sibling files whose names start with "<table>.db" but are not the file
					// itself get removed, for example "<table>.db-journal".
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
				// Database records, the backup flag and messages for this biz are cleared only if
				// deleting the main file succeeds.
				boolean deleted = taskDbTag.delete();
				if (deleted) {
					ConfigTaskDbHelper.getInstance().deleteLowerConfigTask(taskInfo.f_bizid);
					// This resets the backup marker for the biz to "0".
					PreferenceUtil.setParam(mContext, "file_task_back_up_data", taskInfo.f_bizid, "0");
					UserDbManager.getInstance(mContext).deleteMessageByBizId(taskInfo.f_bizid);
					LogoffDialog2 logoffDialog = new LogoffDialog2(mContext, "删除完成是否立即重启", "删除完成！", 3);
					logoffDialog.setButtonTexts("稍后重启", "立即重启");
					logoffDialog.setContentGravity(3);
					// The "task.change" broadcast goes out before the dialog, so listeners refresh
					// whichever button is pressed.
					LocalBroadcastManager.getInstance(mContext.getApplicationContext())
							.sendBroadcast(new Intent("task.change"));
					logoffDialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
						@Override
						public void setConfirm(LogoffDialog2 dialog) {
							// The confirm button ends the whole process to force a restart, so no
							// code after killProcess runs.
							dialog.dismiss();
							backBtnClick();
							// 重启
							android.os.Process.killProcess(android.os.Process.myPid());

						}

						@Override
						public void setcancel(LogoffDialog2 dialog) {
							backBtnClick();
							// The task list is refreshed only when the context is a MainActivity.
							Activity activity = (Activity) mContext;
							if (activity != null && activity instanceof MainActivity) {
								((MainActivity) activity).refreshTaskList();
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
		// The dialog is reused across calls and cannot be cancelled while the archive is being
		// built.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在生成档案文件，请稍等...");
		// If the host is finishing, the method returns before the dialog is shown and before any
		// state or files change.
		if (ContextUtil.isFinishing(mContext)) {
			return;
		}
		progressDialog.show();
		// Archives are cached per f_id. Older output for the same f_id is cleared first.
		String cacheDir = PathConstants.configTaskDbDir + File.separator + "archive" + File.separator
				+ fieldValueMap.get("f_id") + File.separator;
		File cache = new File(cacheDir);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		FileUtil2.clearDir(cache, false);
		// Each run writes into a new subfolder named with the current time in milliseconds.
		cacheDir += new Date().getTime() + File.separator;
		File cache2 = new File(cacheDir);
		if (!cache2.exists()) {
			cache2.mkdirs();
		}
		// A null region name or f_tbmc becomes "", so the file name always ends in "档案.pdf".
		String suffix = String.format(Locale.getDefault(), "%s%s档案.pdf", NumberUtils.defaultIfEmpty(getRegionName(), ""),
				NumberUtils.defaultIfEmpty(fieldValueMap.get("f_tbmc"), ""));
		archiveFile = new File(cacheDir + suffix);
		if (archiveFile.exists()) {
			archiveFile.delete();
		}
		// These values must be set before the worker starts, because the handler reads them when
		// 111 or 112 arrives.
		archiving = true;
		this.archiveTuban = tuban;
		archiveId = archiveTemplate.getId();
		ThreadUtil2.runOnSingleWorker(new Runnable() {
			@Override
			public void run() {
				archiveMedias.clear();
				// Only media rows for this f_id that are not flagged deleted are included. The
				// list is rebuilt on every run.
				List<Media> mediaList = configTaskDb.selectMedias("f_galleryid = ? and f_isdel != 1 ",
						new String[] { fieldValueMap.get("f_id") }, null, null, errorMsg);
				if (mediaList != null) {
					archiveMedias.addAll(mediaList);
				}
				boolean result = false;
				// 没有多媒体时直接下载档案，否则先上传多媒体
				if (CollectionUtils2.isEmpty(archiveMedias)) {
					// With no media, the archive is downloaded here directly, and the result is
					// posted below.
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
					// With media, uploading goes first. The outcome arrives as 111 or 112 on
					// uploadHandler, and that triggers the download.
					useArchiveDownload = false;
					ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).uploadMediaWithTuban(mApp,
							archiveMedias, tuban, uploadHandler, errorMsg);
				}
				// Nothing is posted in the upload path, so the handler gets only one final result.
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
}
