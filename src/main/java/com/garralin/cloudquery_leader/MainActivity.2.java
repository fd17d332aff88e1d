package com.garralin.cloudquery_leader;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.CloudServicesMgr;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.LandGradeEntity;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ActionDialog;
import com.garralin.cloudquery_leader.view.TipsView;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	public static boolean firstStart;

	Context context;
	private SurveyApp surveyApp;

	// 主要布局
	public PanelManager pageManager;// 页面管理器
	private FrameLayout frameLayout;
	ViewGroup mapContainer;
	List<ViewGroup> viewGroups = new ArrayList<ViewGroup>();
	private Handler messageHandler;
	private Handler cloudHandler;
	private Thread loopThread;

	private Looper looper;
	private ProgressDialog progressDialog;// 进度对话框
	// 地图服务类
	private MapMgr mapMgr;
	TipsView tipsView;
	TwoButtonDialog2 twoButtonDialog;
	int pendingCount;
	int messageSeq;
	boolean globalLayoutDone;
	int rootWidth;
	int rootHeight;
	long lastBackTime;
	private StringBuffer logBuffer = new StringBuffer();
	private ArrayList<String> missionIds = new ArrayList<>();

	private MsgViewRefreshReceiver msgViewRefreshReceiver;
	private ReloadReceiver newMsgPushReceiver;
	private MessageReceiver newMsgReceiver;
	private RevokeReceiver revokeReceiver;
	private TaskLayerRefreshReceiver taskChangeReceiver;
	private BackButtonReceiver backButtonReceiver;
	private CloudQueryReceiver cloudCallReceiver;
	private OfflineTipsReceiver connectivityReceiver;
	private ActivityResultReceiver activityResultReceiver;

	private List<Task> tasks = new ArrayList<>();
	private boolean hasLoaded = false;

	StringBuffer errorMessage = new StringBuffer();
	StringBuffer errorLog = new StringBuffer();
	private String cloudId;
	private int analyseType;
	private io.reactivex.disposables.CompositeDisposable compositeDisposable;

	private boolean isCloudPolling = false;
	private TaskDczfTb taskDczfTb;
	private ConfigTaskTuban configTaskTuban;
	private ConfigTaskInfo configTaskInfo;
	private List<Media> mediaList;
	private boolean fromInterestPoint = false;

	Runnable backgroundSyncTask = new Runnable() {
		@Override
		public void run() {
		}
	};

	private boolean autoLoginRunning = false;
	private List<TaskBiz> taskBizList = new ArrayList<>();
	private List<TaskPrj> myProjectList = new ArrayList<>();
	private List<LandGradeEntity> landGradeList = new ArrayList<>();
	private PubDef.VersionEntity versionInfo = new PubDef.VersionEntity();

	static {
		initStaticState();
		firstStart = true;
	}

	/**
	 * @apiNote 启动一个新的线程，循环定时处理返回结果：每5分钟一次
	 */
	private void startCloudResultPolling() {
		if (!surveyApp.isOnlineLogin()) {
			return;
		}
		Thread cloudThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				looper = Looper.myLooper();
				cloudHandler = new Handler();
				cloudHandler.post(cloudResultPoller);
				Looper.loop();
			}
		});
		cloudThread.start();
	}

	Runnable cloudResultPoller = new Runnable() {
		@Override
		public void run() {
			long startTime = System.currentTimeMillis();
			if (CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT) {
				ArrayList<CloudService> unfinishedRequests = new ArrayList<>();
				boolean dbQueryResult = CloudDbManager.getInstance(context).getAnalysingCloud(unfinishedRequests, errorMessage);

				if (dbQueryResult && CollectionUtil.isNotEmpty(unfinishedRequests) && surveyApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(context)) {
					ArrayList<CloudService> completedResults = new ArrayList<>();
					boolean getCloudRes = surveyApp.getSurveyLogic().getCloudResult(completedResults, errorMessage);

					if (getCloudRes) {
						handleUnfinishedCloudServices(unfinishedRequests, completedResults);
					}
				}
			}

			// 每5分钟执行一次，耗时超过5分钟则立即再次执行
			long elapsedTime = System.currentTimeMillis() - startTime;
			if (elapsedTime > 300000L) {
				cloudHandler.post(this);
			} else {
				cloudHandler.postDelayed(this, 300000L - elapsedTime);
			}
		}
	};

	/**
	 * @apiNote 启动一个新的线程，在其 Looper 上运行 messagePoller
	 */
	private void startMessageLoop() {
		if (!surveyApp.isOnlineLogin()) {
			return;
		}
		loopThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				looper = Looper.myLooper();
				messageHandler = new Handler();
				messageHandler.post(messagePoller);
				Looper.loop();
			}

		});
		loopThread.start();
	}

	// 用户已登录时，延时启动后台任务与轮询
	private void initAfterLogin() {
		if (TextUtils.isEmpty(surveyApp.getUserID()))
			return;

		surveyApp.initDbManager(errorMessage);

		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(backgroundSyncTask).start();

				// 开始消息循环检测
				startMessageLoop();

				// 开始云查询结果循环检测
				startCloudResultPolling();

				Log.i("shareTest", "run2: true   false");
				afterLoginRequest(true, false);

				syncConfigTasks();

				updateEumnDatabase();

				checkPendingTasks();

				syncGalleryDeletions();
			}
		}, 1000);
	}

	@TargetApi(18)
	private void disableFileUriExposure() {
		// 置空 VmPolicy，不再检测 file:// Uri 暴露
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	private void refreshAll() {
		if (surveyApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(context)) {
			ThreadUtil.runOnSubThreadC(new Runnable() {
				@Override
				public void run() {
					syncMessages();
				}
			});
		}
	}

	private void initBizSettings() {
		String baseId1 = "33472b7e-410e-426d-b09e-6ffa72257e35";
		String baseId2 = "4dceed7b-e30d-4ac1-82f6-0375c93a5be9";
		String baseId3 = "befb26a0-0128-4b23-9770-35d85d6e4a0d";
		String baseId4 = "e8e8b6ec-f114-435c-b01c-8ccb562e08e8";
		String baseId5 = "057091df-5c02-492f-bf4a-3d5a2095b51c";
		String baseId6 = "337b96b6-65c6-4293-8954-0114f6433fd2";
		String baseId7 = "7165c5ec-d7f7-4bcb-b25c-7c78204326c3";

		String product = "invisible";
		String[] strs = new String[]{baseId1, baseId2, baseId3, baseId4, baseId5, baseId6, baseId7};
		for (String str : strs) {
			// 用户尚未标记过时，隐藏这些业务
			boolean invisible = (Integer) SharedPrefrencesUtil.getData(context, "user", product + surveyApp.getUserID(), 0) == 0;
			if (invisible)
				SharedPrefrencesUtil.saveData(context, "SP_BIZ_SETTING", str, -77);

			// 添加新加入的产品id隐藏
			if ((Integer) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", str, 999) == 999) {
				SharedPrefrencesUtil.saveData(context, "SP_BIZ_SETTING", str, -77);
			}
		}

		// 标记这个字段过了这一步
		SharedPrefrencesUtil.saveData(context, "user", product + surveyApp.getUserID(), 1);
	}

	private void loginNim() {
		// 加载账号
		String account = surveyApp.getMyAccount().accid;

		// 加载 token
		String token = surveyApp.getMyAccount().token;

		LoginInfo info = new LoginInfo(account, token);
		NIMClient.getService(AuthService.class).login(info)
				.setCallback(new RequestCallback<LoginInfo>() {

					@Override
					public void onSuccess(LoginInfo param) {
					}

					@Override
					public void onFailed(int code) {
						Toast.makeText(MainActivity.this.context,
								"网易云服务器连接失败，请检查网络并退出重新登录！code_" + code, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onException(Throwable exception) {
						Toast.makeText(MainActivity.this.context,
								"网易云服务器连接失败，请检查网络并退出重新登录！exception_" + exception.toString(), Toast.LENGTH_LONG).show();
					}
				});

	}

	private void registerActivityResultReceiver() {
		// 接收以广播转发的 onActivityResult 结果
		activityResultReceiver = new ActivityResultReceiver();
		IntentFilter filter = new IntentFilter("com.leader.activity_for_result");
		registerReceiver(activityResultReceiver, filter);
	}

	private void registerAllReceivers() {
		// 注册消息广播接收器
		msgViewRefreshReceiver = new MsgViewRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ChatActivity.BROADCAST_ACTION);
		registerReceiver(msgViewRefreshReceiver, filter);
		// 初始化广播接收器
		newMsgPushReceiver = new ReloadReceiver();
		IntentFilter n = new IntentFilter("new.msg.push");
		registerReceiver(newMsgPushReceiver, n);

		newMsgReceiver = new MessageReceiver();
		n = new IntentFilter("new.msg");
		registerReceiver(newMsgReceiver, n);

		revokeReceiver = new RevokeReceiver();
		n = new IntentFilter("revoke.msg.push");
		registerReceiver(revokeReceiver, n);

		taskChangeReceiver = new TaskLayerRefreshReceiver();
		n = new IntentFilter("task.change");
		registerReceiver(taskChangeReceiver, n);

		backButtonReceiver = new BackButtonReceiver();
		n = new IntentFilter("chat.back");
		registerReceiver(backButtonReceiver, n);

		cloudCallReceiver = new CloudQueryReceiver();
		n = new IntentFilter("cloud.call");
		registerReceiver(cloudCallReceiver, n);

		connectivityReceiver = new OfflineTipsReceiver();
		n = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, n);
	}

	private void showErrorDialog() {
		final TwoButtonDialog2 dialog = new TwoButtonDialog2(context, "异常通知", "非常抱歉，服务器出现故障，未能返回结果，稳定后请再次重试！");
		dialog.show();

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = getWindowManager().getDefaultDisplay().getWidth(); //dialog宽度
		dialog.getWindow().setAttributes(p);

		dialog.setLeftButtonText("");
		dialog.setRightButtonText("知道了");
		dialog.setListener(new TwoButtonDialog2.ButtonListener() {

			@Override
			public void onRightButtonClick() {
				dialog.dismiss();
			}

			@Override
			public void onLeftButtonClick() {
			}
		});
	}

	private void showNewsDialog() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ActionDialog dialog = new ActionDialog(context);
				dialog.setListener(new ActionDialog.ActionListener() {
					@Override
					public void onAction() {
						MainActivity.this.finish();
					}
				});
				dialog.show();
				dialog.setWidthRatio(0.7);

				Intent newsIntent = new Intent("news.add");
				sendBroadcast(newsIntent);
			}
		}, 1000);
	}

	class OfflineTipsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshOfflineTips();
			autoLogin();
		}

	}

	class ReloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAll();
		}
	}

	class BackButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseLayout topPage = pageManager.topPage();
			if (topPage instanceof SnapDetailMgr)
				((SnapDetailMgr) topPage).snapBackBtnClick();
			else
				pageManager.topPage().backBtnClick();
		}
	}

	class CloudQueryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String shape = intent.getStringExtra("cloud_shape_wkt");
				if (shape != null && surveyApp != null) {
					// 判断在线状态
					boolean isOnline = surveyApp.isOnlineLogin();
					if (isOnline) {
						if (mapMgr != null) {
							mapMgr.addNewCloudQuery(shape);
						}
					} else {
						ToastUtil.showMsg(MainActivity.this.context, "离线登录状态，无法新增云查询请求！");
					}
				}
			}
		}
	}

	class ActivityResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int requestCode = intent.getIntExtra("request_code", -9876);
			int resultCode = intent.getIntExtra("result_code", -9876);
			if (requestCode != -9876 && resultCode != -9876) {
				MainActivity.this.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	class MsgViewRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mapMgr != null)
				mapMgr.refreshMsgView();

			if (pageManager.getDailyTaskListMgr().isLayoutInStack())
				pageManager.getDailyTaskListMgr().refreshMsgView();

			if (pageManager.getUserMgr() != null && pageManager.getUserMgr().isVisible())
				pageManager.getUserMgr().refreshMsgView();
		}
	}

	class TaskLayerRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				ArrayList<String> taskTypes = intent.getStringArrayListExtra("taskTypes");
				if (taskTypes != null) {
					for (String customID : taskTypes) {
						mapMgr.taskLayerReciverRefresh(customID);
					}
				}
			}
		}
	}

	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String state;
			switch (msg.what) {
				case 2:
					pageManager.getUserMgr().refreshMessage();

					state = (String) msg.obj;
					if (!state.equals("")) {
						String[] res = state.split("#");
						if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_REVOKE))) {
							Intent intent = new Intent("mission.revoke");
							sendBroadcast(intent);
						} else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_ASSIGN))) {
							Intent intent = new Intent("mission.new");
							sendBroadcast(intent);
						} else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_REPROOF))) {
							Intent intent = new Intent("mission.state.change");
							sendBroadcast(intent);
						} else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_MISSION_DEL))) {
							Intent intent = new Intent("source.mission.del");
							intent.putExtra("taskcode", res[1]);
							intent.putStringArrayListExtra("missionIds", missionIds);

							sendBroadcast(intent);
						} else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_TASK_DEL))) {
							Intent intent = new Intent("source.task.del");
							intent.putExtra("taskcode", res[1]);

							sendBroadcast(intent);
						}

						Intent updateActivity = new Intent(MainActivity.this, UpdateTaskActivity.class);
						updateActivity.putExtra("state", state);
						startActivity(updateActivity);
					}

					if (logBuffer.toString().length() > 0)
						surveyApp.getSurveyLogic().confirmMessage(logBuffer.toString(), errorMessage);
					break;
				case 3:
					// 区域切换通知数据加载完毕
					progressDialog.dismiss();
					if (!hasLoaded)
						ToastUtil.showMsg(context, "区域切换失败！---" + errorMessage.toString());
					break;
				case 4:
					// 保存图层信息
					if (WyjzDbManager.getInstance(context) == null
							|| !WyjzDbManager.getInstance(context).syncTasks(tasks, errorMessage))
						ErrorReporter.report(context, "保存图层信息失败：" + errorMessage);
					break;
				case 16:
					mapMgr.setLocate(-1);
					break;
				case 17:
					showGuidePopup(mapContainer.getRootView());
					break;
				case 101:
					handleLoginResult();
					break;
				case 104:
					if (UserDbManager.getInstance(context) == null || !UserDbManager.getInstance(context).saveImageSourceListToDb(surveyApp.getImageSourceList(), errorMessage))
						ErrorReporter.report(context, "保存影像数据源信息失败：" + errorMessage);
					break;
				case 105:
					if (UserDbManager.getInstance(context) == null || !UserDbManager.getInstance(context).saveLandGradeLabelListToDb(landGradeList, errorMessage))
						ErrorReporter.report(context, "保存耕地等别标注信息失败：" + errorMessage);
					break;
				default:
					break;
			}
		}
	};
}
