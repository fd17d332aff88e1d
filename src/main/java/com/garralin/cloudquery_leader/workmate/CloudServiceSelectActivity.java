/*
 * Shows the user's finished cloud-query records from the local database in a paged list and shares
 * the selected ones into a chat with one person (chat type 1) or one work group (chat type 2). The
 * list is loaded by getDbClouds and extended by loadMoreDatas; both fill the shared
 * filterCloudServices list that the recycler adapter and the load-more wrapper display. Sort
 * buttons, a slide-out filter panel and removable filter chips change the applied filter fields
 * and then reload from the database. Sharing runs one worker thread per selected item; each thread
 * reports to mHandler on the main thread, which sends the chat message and counts SEND_SUCCESS
 * replies until every item is done.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import multitype.loadmore.LoadMoreAdapter;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.adapter.CloudServiceFilterAdapter;
import com.garralin.cloudquery_leader.cloud.adapter.RecyclerCloudServiceAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.HorizontalListView;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.sort.CloudRootComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈-单位云-云查询 选择分享
 * */
public class CloudServiceSelectActivity extends BaseActivity {
	private View backView;
	private TextView titleTv, titleRightTv, refreshTv, titleBackTv;
	private Context mContext;
	private View timeSortView;
	private ImageView timeSortIv;
	private View bhSortView;
	private ImageView bhSortIv;
	private View filterView;

	private SwipeRefreshLayout srl;
	private RecyclerView recyclerView;
	private RecyclerCloudServiceAdapter recyclerAdapter;
	private LoadMoreAdapter loadMoreAdapter;
	/**
	 * Backing list for the recycler adapter; reloads, paging and in-memory sorting all work on
	 * this same instance.
	 */
	private List<CloudServiceRoot> filterCloudServices = new ArrayList<>();

	private PopupWindow filterPopupWindow;
	private PopupWindow sortPopupWindow;
	private ProgressDialog mProgressDialog;

	/**
	 * Labels of the active filter chips, cleared and refilled in place by the filter panel's OK
	 * button so the chip adapter built on it only needs a notify.
	 */
	private List<String> filterList = new ArrayList<String>();
	private CloudServiceFilterAdapter filterAdapter;
	private HorizontalListView filterLv;
	/**
	 * Each prefixed field holds the applied value used in queries, and its unprefixed twin holds
	 * the value being edited in the filter panel until OK copies it over.
	 */
	private boolean mIsTimeLimit = false;/* 已受理筛选-时间筛选 */
	private boolean isTimeLimit = false;/* 已受理筛选-时间筛选-工作台弹框筛选 */
	private boolean mShowFavoriteOnly = false;/* 已受理筛选--仅展示收藏 */
	private boolean showFavoriteOnly = false;/* 已受理筛选--仅展示收藏-工作台弹框筛选 */
	private int mType = 0;/* 已受理筛选-类型,0：无筛选,1：我的,2:分享 */
	private int type = 0;/* 已受理筛选-类型,0：无筛选,1：我的,2:分享-工作台弹框筛选 */
	private int filterYear = 0;/* 已受理筛选-年 */
	private int filterMonth = 0;/* 已受理筛选-月 */
	/**
	 * A query that returns exactly this many rows is taken to mean more rows may follow.
	 */
	private static final int PAGE_SIZE = 20;

	private Personal person;
	private List<Personal> personalList;
	private WorkGroup workGroup;
	private List<WorkGroup> workGroupList;
	/**
	 * Holds exactly one id, the person's id or the work group's id, chosen in onCreate; it stays
	 * empty for any other chat type.
	 */
	private List<String> targetUserIds;
	private SurveyApp mApp;
	private boolean m_bResult = false;
	/**
	 * Shared error buffer that the database and share calls write into; its text is shown in
	 * toasts after a failed call.
	 */
	private StringBuffer strErr = new StringBuffer();
	private ProgressDialog progressDialog;
	/**
	 * The SEND_* codes are handled in mHandler, which is also passed to sendShareMessage; the
	 * POST_* codes come from sendSingleShare's worker threads.
	 */
	public static final int SEND_FAIL = 6;
	public static final int SEND_SAVE_FAIL = 7;
	public static final int SEND_EXCEPTION = 8;
	public static final int SEND_SUCCESS = 5;
	private static final int POST_SUCCESS = 3;// 分享成功
	private static final int POST_FAIL = 4;// 分享失败
	private static final int POST_UNABLE = 9;// 不支持向群组分享
	/**
	 * Number of items in the current share run and the count of SEND_SUCCESS messages received for
	 * it; the screen finishes when they become equal.
	 */
	private int shareNum;
	private int shareSuccessNum;

	/**
	 * The time order starts descending, matching the icon set in initUI, while the second sort key
	 * starts unsorted.
	 */
	private SortType timeSortType = SortType.Desc;
	private SortType bhSortType = SortType.None;

	/**
	 * 1 means a single person target and 2 means a work-group target; it picks both the target
	 * list and the share call used.
	 */
	private int m_ChatType;

	// 筛选页面控件
	private View filter_frame;
	private View filter_content;
	private View filter_type;
	private ImageView filter_type_iv;
	private View filter_type_content;
	private TextView filter_type_my;
	private TextView filter_type_share;
	private View filter_favorite;
	private ImageView filter_favorite_iv;
	private View filter_favorite_content;
	private ImageView filter_favorite_check;
	private TextView filter_ok;
	private TextView filter_reset;

	/**
	 * Packs the chat type and both targets into the extras under the keys onCreate reads back;
	 * only the target that matches the chat type is used.
	 */
	public static void start(Context context, int m_ChatType, Personal person,
			WorkGroup workGroup) {

		Intent intent = new Intent(context, CloudServiceSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_CHAT_TYPE", m_ChatType);
		bundle.putSerializable("BUNDLE_PERSON", person);
		bundle.putSerializable("BUNDLE_WORKGROUP", workGroup);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Reads the target from the extras, then builds the views and click handlers and loads the
	 * first page; getDbClouds needs recyclerView and titleRightTv to exist, so it has to come
	 * last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_service_select);
		mContext = this;
		mApp = (SurveyApp) getApplication();
		Intent intent = getIntent();
		Bundle mbundle = intent.getExtras();
		targetUserIds = new ArrayList<>();
		m_ChatType = mbundle.getInt("BUNDLE_CHAT_TYPE");
		// For a person the lists personalList and targetUserIds each get that person, and for a
		// group each gets that group; the other list stays null.
		if (m_ChatType == 1) {
			person = (Personal) mbundle.getSerializable("BUNDLE_PERSON");
			personalList = new ArrayList<>();
			personalList.add(person);
			targetUserIds.add(person.getId());
		} else if (m_ChatType == 2) {
			workGroup = (WorkGroup) mbundle.getSerializable("BUNDLE_WORKGROUP");
			workGroupList = new ArrayList<>();
			workGroupList.add(workGroup);
			targetUserIds.add(workGroup.getWorkId());
		}
		initUI();
		initClick();
		getDbClouds();
	}

	private void initUI() {
		titleTv = findViewById(R.id.common_tv_title);
		titleTv.setText("云查询");
		titleRightTv = findViewById(R.id.common_tv_right);
		titleRightTv.setVisibility(View.VISIBLE);
		titleRightTv.setText("发送");
		timeSortView = findViewById(R.id.cloud_service_rl_sort);
		timeSortIv = findViewById(R.id.cloud_service_iv_sort);
		timeSortIv.setImageResource(R.drawable.ic_spread_spread);
		bhSortView = findViewById(R.id.cloud_service_rl_sort2);
		bhSortIv = findViewById(R.id.cloud_service_iv_sort2);
		bhSortIv.setImageResource(R.drawable.ic_spread_nomal);
		filterView = findViewById(R.id.cloud_service_rl_filter);
		refreshTv = findViewById(R.id.cloud_service_tv_refresh);
		srl = findViewById(R.id.cloud_service_srl);
		recyclerView = findViewById(R.id.cloud_service_rv);
		filterLv = findViewById(R.id.cloud_service_lv_filter);
		srl.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

		initFilterUI();
		initClick();
	}

	/**
	 * Wires the send button, both sort headers, the filter button, chip removal and
	 * pull-to-refresh, and gives the recycler a vertical linear layout.
	 */
	private void initClick() {
		// 标题栏右侧点击事件
		titleRightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareClouds();
			}

		});
		timeSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeSortView.setSelected(true);

				// Cycles ascending to descending, descending to ascending, and an unsorted state
				// to descending.
				if (timeSortType == SortType.Asc) {
					timeSortType = SortType.Desc;
					timeSortIv.setImageResource(R.drawable.ic_spread_spread);
				} else if (timeSortType == SortType.Desc) {// 本来是从大到小
					timeSortType = SortType.Asc;
					timeSortIv
							.setImageResource(R.drawable.ic_spread_shrink_up);
				} else {
					timeSortType = SortType.Desc;
					timeSortIv.setImageResource(R.drawable.ic_spread_spread);
				}
				// Only one sort key is active at a time, so choosing time order clears the other
				// key before the reload.
				bhSortType = SortType.None;
				bhSortIv.setImageResource(R.drawable.ic_spread_nomal);
				getDbClouds();
			}
		});
		bhSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bhSortType == SortType.Asc) {
					bhSortType = SortType.Desc;
					bhSortIv.setImageResource(R.drawable.ic_spread_spread);
				} else if (bhSortType == SortType.Desc) {
					bhSortType = SortType.Asc;
					bhSortIv.setImageResource(R.drawable.ic_spread_shrink_up);
				} else {
					bhSortType = SortType.Desc;
					bhSortIv.setImageResource(R.drawable.ic_spread_spread);
				}
				// The time key is cleared, so getDbClouds loads with no time order and
				// sortCloudServices then orders the loaded rows in memory by the chosen key.
				timeSortType = SortType.None;
				timeSortIv.setImageResource(R.drawable.ic_spread_nomal);
				getDbClouds();
				sortCloudServices();
				if (null != loadMoreAdapter) {
					loadMoreAdapter.notifyDataSetChanged();
				}
			}
		});
		filterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterView.setSelected(true);
				showFilterView();
			}
		});
		recyclerView
				.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

		// 筛选条目点击事件处理
		filterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A chip is matched by its text: the favorites chip clears the favorites flag, a
				// chip containing the year marker clears the time limit and year and month, and
				// the type chip resets the type to no filter.
				String filter = filterList.get(position);
				if (filter.contains("收藏")) {
					mShowFavoriteOnly = false;
				}
				else if (filter.contains("年")) {
					mIsTimeLimit = false;
					isTimeLimit = false;
					filterYear = 0;
					filterMonth = 0;
				}
				else if (filter.contains("我的") || filter.contains("分享")) {
					mType = 0;
				}
				getDbClouds();
				// Reached only when getDbClouds did not build the adapter, for example after a
				// failed read; the list is then shown without the load-more wrapper.
				if (null == recyclerAdapter) {
					recyclerAdapter = new RecyclerCloudServiceAdapter(mContext,
							filterCloudServices, false);
					recyclerAdapter.updateView(true);
					recyclerView.setAdapter(recyclerAdapter);
				} else {
					recyclerAdapter.updateData(filterCloudServices);
				}
				// The chip is removed only after its text has been read at this position; when
				// none remain, the chip strip is hidden.
				filterList.remove(position);
				if (filterList.size() > 0) {
					filterAdapter.notifyDataSetChanged();
				} else {
					filterLv.setVisibility(View.GONE);
				}
			}
		});

		// 页面下拉刷新回调
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads the first page synchronously, so the spinner can be stopped
				// right after.
				getDbClouds();
				srl.setRefreshing(false);
			}

		});

	}

	/**
	 * Loads page 0 of finished cloud queries into filterCloudServices with the applied type,
	 * favorites flag and time order, building the adapters on first success and only notifying
	 * them afterwards.
	 */
	private void getDbClouds() {
		if (CloudDbManager.getInstance(mContext)
				.getHasFinishedRootCloudQuerysFromDb(filterCloudServices, mType,
						mShowFavoriteOnly, timeSortType, 0, PAGE_SIZE,
						strErr)) {
			// Both adapters are built together the first time, with the load-more wrapper around
			// the recycler adapter so paging requests reach loadMoreDatas.
			if(null == recyclerAdapter || null == loadMoreAdapter){
				// 下面是recyclerView分页代码
				recyclerAdapter = new RecyclerCloudServiceAdapter(mContext,
						filterCloudServices, false);
				recyclerAdapter.updateView(true);
				recyclerAdapter
						.setOnRecyclerCloudClickListener(new RecyclerCloudServiceAdapter.OnCloudClickListener() {

							@Override
							public void delete(CloudServiceRoot root,
											   int position) {
							}

							@Override
							public void onItemClick(CloudServiceRoot root, int position) {
							}

							@Override
							public void request(CloudServiceRoot root, int position) {

							}

							@Override
							public void changeFavoriteState(
									CloudServiceRoot root, int position) {
								// The flag is flipped in memory first and then saved; a failed
								// save shows a toast but the in-memory flag stays flipped.
								root.setFavorite(!root.isFavorite());
								if (!CloudDbManager.getInstance(mContext)
										.updateCloudFavorite(
												root.getRequestId(),
												root.isFavorite(), strErr)) {
									ToastUtil
											.showMsg(mContext,
													"保存收藏状态失败！---"
															+ strErr.toString());
								}
								// With favorites-only applied, an item that was just unfavorited
								// no longer matches, so it is taken out of the list rather than
								// redrawn.
								if (mShowFavoriteOnly && !root.isFavorite()) {
									recyclerAdapter.removeItem(position);
								}
								else {
									recyclerAdapter.notifyItemChanged(position);
								}
								if (null != loadMoreAdapter) {
									loadMoreAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void changeSel(CloudServiceRoot root, int position) {
								// The send title is shown selected while this item or any other
								// item in the list is selected, and unselected when none are.
								boolean isCheckAll = root.isSelected();
								if (!isCheckAll) {
									for (CloudServiceRoot cloud : filterCloudServices) {
										if (cloud.isSelected()) {
											isCheckAll = true;
											break;
										}
									}
								}
								if (isCheckAll) {
									titleRightTv.setSelected(true);
								} else {
									titleRightTv.setSelected(false);
								}
								if (null != loadMoreAdapter) {
									loadMoreAdapter.notifyDataSetChanged();
								}
							}
						});
				loadMoreAdapter = new LoadMoreAdapter(recyclerAdapter);
				loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
				loadMoreAdapter.setLoadMore(true);
				loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						loadMoreDatas();
					}
				});
				recyclerView.setAdapter(loadMoreAdapter);
			}else{
				loadMoreAdapter.notifyDataSetChanged();
			}
			// Decides paging from the first page's size: 20 rows enables load more, while 13 rows
			// means the end has been reached.
			if(filterCloudServices.size() == PAGE_SIZE){
				loadMoreAdapter.setLoadMore(true);
			} else{
				loadMoreAdapter.setLoadMore(false);
			}
		} else {
			ToastUtil.showMsg(mContext, "从数据库中获取云查询数据失败！---" + strErr);
		}
	}

	private void loadMoreDatas(){
		// Dividing the loaded count by the page size gives a page index, matching the 0 used for
		// the first page: 20 rows give 1, and 40 rows give 2.
		int startIndex = filterCloudServices.size() / PAGE_SIZE;
		final List<CloudServiceRoot> newList = new ArrayList<>();
		if (CloudDbManager.getInstance(mContext)
				.getHasFinishedRootCloudQuerysFromDb(newList, mType,
						mShowFavoriteOnly, timeSortType, startIndex, PAGE_SIZE,
						strErr)) {
			if(null != loadMoreAdapter) {
				loadMoreAdapter.loadingComplete();
				// 如果要在动画进行时调用
				if (recyclerView.isComputingLayout()) {
					recyclerView.post(new Runnable() {
						public void run() {
							loadMoreAdapter.setLoadMore(newList.size() == PAGE_SIZE);
							filterCloudServices.addAll(newList);
							loadMoreAdapter.notifyDataSetChanged();
						}
					});
				} else {
					loadMoreAdapter.setLoadMore(newList.size() == PAGE_SIZE);
					filterCloudServices.addAll(filterCloudServices.size(), newList);
					loadMoreAdapter.notifyDataSetChanged();
				}
			}
		} else {
			ToastUtil.showMsg(mContext, "从数据库中获取云查询数据失败！---" + strErr);
		}
	}

	/**
	 * Checks for an online login and a network connection, collects the selected items and starts
	 * one share request per item, leaving the rest to mHandler.
	 */
	private void shareClouds() {
		if (!mApp.isOnlineLogin()) {
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		// 0.检测是否有选中条目
		List<CloudServiceRoot> choiceList = new ArrayList<>();
		// Selection lives on the item objects, so only rows already loaded into the list can be
		// shared.
		if (CollectionUtil.isNotEmpty(filterCloudServices)) {
			for (CloudServiceRoot cloud : filterCloudServices) {
				if (cloud.isSelected())
					choiceList.add(cloud);
			}
		}
		if (choiceList.size() == 0) {
			Toast.makeText(mContext, "请选择要分享的条目", Toast.LENGTH_SHORT).show();
			return;
		}

		// Resetting both counters here lets a new send run count from zero after an earlier run
		// failed part way.
		shareNum = choiceList.size();
		shareSuccessNum = 0;

		if (progressDialog == null) {
			progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
			progressDialog.setTitle("请稍等");
		}

		progressDialog.show();

		// Each item is sent with its request id, its time and its name; the name travels to the
		// chat message under the key "num".
		for (int i = 0; i < choiceList.size(); i++) {
			sendSingleShare(choiceList.get(i).getRequestId(), choiceList.get(i)
					.getTime(), choiceList.get(i).getName());
		}
	}

	/**
	 * Created without a Looper argument, so it uses the looper of the thread that builds the
	 * activity, and messages posted by the worker threads are handled on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A share request succeeded on the server, so its chat message is sent now; the bundle
			// keys must match the ones written in sendSingleShare.
			case POST_SUCCESS:
				Bundle cb = msg.getData();
				String shareId = cb.getString("shareId");
				String selectNum = cb.getString("num");
				String name = cb.getString("requestId");
				String requestTime = cb.getString("requestTime");
				String images = cb.getString("imageUrl");
				sendCloudMsg(name,requestTime,images,shareId,selectNum);
				break;
			case POST_FAIL:
				// Any failure closes the progress dialog but does not stop requests still in
				// flight, and the screen stays open.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// One known server message is shown as it is; every other error text gets a
				// generic network-failure prefix.
				if(strErr.toString().contains("提交到单位云的随手拍")){
					ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
				}else{
					ToastUtil.showMsgInCenterLong(mContext,
							"分享失败，网络请求失败：" + strErr.toString());
				}
				break;
			case POST_UNABLE:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.showMsgInCenterLong(mContext,
						"云查询分享暂时不支持分享给群组");
				break;

			case SEND_SUCCESS:
				// The screen closes only after as many sends have succeeded as items were chosen:
				// with 3 items, the third SEND_SUCCESS broadcasts the chat refresh and finishes.
				shareSuccessNum++;
				if (shareSuccessNum == shareNum) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					ToastUtil.showMsgInCenterLong(mContext, "分享成功！");
					Intent intent = new Intent();
					intent.setAction(ChatActivity.BROADCAST_REFRESH_MSG);
					mContext.sendBroadcast(intent);
					finish();
				}
				break;
			case SEND_FAIL:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The failure codes carry their detail in the message data, an int under "INT"
				// here and a string under "STR" in the next two cases.
				int errCode = msg.getData().getInt("INT");
				ToastUtil.showMsgInCenterLong(mContext, "分享失败,错误码：" + errCode);
				break;
			case SEND_SAVE_FAIL:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String errStr1 = msg.getData().getString("STR");
				ToastUtil.showMsgInCenterLong(mContext, "分享失败,保存到本地数据库失败："
						+ errStr1);
				break;
			case SEND_EXCEPTION:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String errStr2 = msg.getData().getString("STR");
				ToastUtil.showMsgInCenterLong(mContext, "分享失败,发送异常："
						+ errStr2);
				break;
			}
		}
	};

	/**
	 * Opening the panel copies the applied filter into the staged fields, so edits made earlier
	 * and not confirmed with OK are dropped.
	 */
	private void showFilterView() {
		filter_frame.setVisibility(View.VISIBLE);
		showFavoriteOnly = mShowFavoriteOnly;
		type = mType;
		refreshFilterFavoriteView(showFavoriteOnly);
		refreshFilterTypeView(type);
	}

	private void initFilterUI(){
		// 筛选页面控件
		filter_frame = findViewById(R.id.cloud_service_filter_frame);
		filter_content = findViewById(R.id.cloud_service_filter_content);
		filter_type = findViewById(R.id.item_filter_title_type);
		filter_type_iv = findViewById(R.id.item_filter_title_iv_type);
		filter_type_content = findViewById(R.id.item_filter_ll_type);
		filter_type_my = findViewById(R.id.item_filter_tv_my);
		filter_type_share = findViewById(R.id.item_filter_tv_share);
		filter_favorite = findViewById(R.id.item_filter_title_favorite);
		filter_favorite_iv = findViewById(R.id.item_filter_title_iv_favorite);
		filter_favorite_content = findViewById(R.id.item_filter_ll_favorite);
		filter_favorite_check = findViewById(R.id.item_filter_iv_favorite);
		filter_ok = findViewById(R.id.item_filter_tv_ok);
		filter_reset = findViewById(R.id.item_filter_tv_reset);

		// The frame behind the panel closes it on a tap and clears the filter button's selected
		// state.
		filter_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filter_frame.getVisibility() == View.VISIBLE) {
					filter_frame.setVisibility(View.GONE);
					filterView.setSelected(false);
				}
			}
		});
		// Consumes every touch on the panel itself so that taps inside it never reach the frame's
		// close handler.
		filter_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		filter_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filter_type_content.getVisibility() == View.VISIBLE) {
					filter_type_content.setVisibility(View.GONE);
					filter_type_iv.setImageResource(R.drawable.ic_arrow_left);
				} else {
					filter_type_content.setVisibility(View.VISIBLE);
					filter_type_iv.setImageResource(R.drawable.ic_arrow_down);
				}
			}
		});
		filter_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filter_favorite_content.getVisibility() == View.VISIBLE) {
					filter_favorite_content.setVisibility(View.GONE);
					filter_favorite_iv.setImageResource(R.drawable.ic_arrow_left);
				} else {
					filter_favorite_content.setVisibility(View.VISIBLE);
					filter_favorite_iv.setImageResource(R.drawable.ic_arrow_down);
				}
			}
		});
		filter_type_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the active type turns it off, and tapping the other type switches to it:
				// 2 becomes 1, and tapping again gives 0.
				type = type == 1 ? 0 : 1;
				refreshFilterTypeView(type);
			}
		});
		filter_type_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = type == 2 ? 0 : 2;
				refreshFilterTypeView(type);
			}
		});
		filter_favorite_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFavoriteOnly = !showFavoriteOnly;
				refreshFilterFavoriteView(showFavoriteOnly);
			}
		});
		// Reset changes only the staged values and the panel icons; nothing is applied or reloaded
		// until OK.
		filter_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFavoriteOnly = false;
				type = 0;
				refreshFilterFavoriteView(showFavoriteOnly);
				refreshFilterTypeView(type);
			}
		});
		filter_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the staged type and favorites flag, rebuilds the chips in the order type
				// then favorites, reloads page 0 and closes the panel.
				filterList.clear();
				mType = type;
				if (mType == 1) {
					filterList.add("我的");
				}
				else if (mType == 2) {
					filterList.add("分享");
				}
				mShowFavoriteOnly = showFavoriteOnly;
				if (mShowFavoriteOnly) {
					filterList.add("仅显示收藏");
				}
				if (filterList.size() > 0) {
					filterLv.setVisibility(View.VISIBLE);
					if (null == filterAdapter) {
						filterAdapter = new CloudServiceFilterAdapter(filterList);
						filterLv.setAdapter(filterAdapter);
					} else {
						filterAdapter.notifyDataSetChanged();
					}
				} else {
					filterLv.setVisibility(View.GONE);
				}
				getDbClouds();
				if (null != recyclerAdapter) {
					recyclerAdapter.updateData(filterCloudServices);
				}
				filter_frame.setVisibility(View.GONE);
				filterView.setSelected(false);
			}
		});
	}

	private void refreshFilterFavoriteView(boolean isCheck) {
		if (isCheck) {
			filter_favorite_check.setImageResource(R.drawable.ic_choice_choiced);
		}
		else {
			filter_favorite_check.setImageResource(R.drawable.ic_choice_no);
		}
	}

	/**
	 * Marks at most one type option as selected; a value other than 0, 1 or 2 leaves both options
	 * as they were.
	 */
	private void refreshFilterTypeView(int type) {
		switch (type) {
			case 1:
				filter_type_my.setSelected(true);
				filter_type_share.setSelected(false);
				break;
			case 2:
				filter_type_my.setSelected(false);
				filter_type_share.setSelected(true);
				break;
			case 0:
				filter_type_my.setSelected(false);
				filter_type_share.setSelected(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the JSON body of the chat message for one shared item and hands it to
	 * sendShareMessage together with mHandler and both target lists.
	 */
	private void sendCloudMsg(String name,String requestTime,String imageUrl,String shareId,String selectNum){
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("id", name);
			jsObject.put("analyseType", 0);
			jsObject.put("num", selectNum);
			// requestTime and the image URL are passed through StringUtil.getString with a "null"
			// argument before being stored.
			jsObject.put("requestTime", StringUtil.getString(requestTime, "null", ""));
			jsObject.put("username_from",StringUtil.getString(app.getUserName(), ""));
			jsObject.put("image_url", StringUtil.getString(imageUrl, "null", ""));
		} catch (JSONException je) {
			ToastUtil.showMsgInCenterLong(mContext,
					"json创建失败: " + je.toString());
			return;
		}
		String str = jsObject.toString();

		m_bResult = mApp.getSurveyLogic().sendShareMessage(
				mHandler, personalList, workGroupList, str,
				2, shareId, "",
				strErr);
		// A false return means the send did not start, so the dialog is closed here and no SEND_*
		// message is expected for this item.
		if (!m_bResult) { // 如果未发送成功,则提示失败
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ToastUtil.showMsgInCenterShort(mContext, strErr.toString());
		}
	}

	/**
	 * Runs one blocking share call on a new thread and reports the result to mHandler, with
	 * POST_SUCCESS carrying the share id and image URL that the call wrote into its buffers.
	 */
	private void sendSingleShare(final String requestId,
			final String requestTime, final String num) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				boolean bSuccess = false;
				final StringBuffer shareId = new StringBuffer();
				final StringBuffer imageUrl = new StringBuffer();
				// The call depends on the chat type, and the same targetUserIds list is passed to
				// both; any other chat type leaves bSuccess false and reports POST_FAIL.
				if (m_ChatType == 1){
					bSuccess = mApp.getSurveyLogic().shareCloud(
							shareId, requestId, targetUserIds, imageUrl, strErr);
				}else if (m_ChatType == 2){
					bSuccess = mApp.getSurveyLogic().shareCloudByWorkGroupIds(
							shareId, requestId, targetUserIds, imageUrl, strErr);
				}
				if (bSuccess){
					Message message = new Message();
					Bundle b = new Bundle();
					b.putString("shareId", shareId.toString());
					b.putSerializable("num", num);
					b.putSerializable("requestId", requestId);
					b.putSerializable("requestTime", requestTime);
					b.putSerializable("imageUrl", imageUrl.toString());
					message.setData(b);
					message.what = POST_SUCCESS;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(POST_FAIL);
				}
			}
		});
		thread.start();
	}

	/**
	 * Sorts the loaded rows in memory, by the second key first and then by time; because
	 * Collections.sort is stable, when both are set the time order wins and the earlier order
	 * breaks ties.
	 */
	private void sortCloudServices() {
		if (bhSortType == SortType.Asc) {
			Collections.sort(filterCloudServices, new CloudRootComparator(true, false));
		}
		else if(bhSortType == SortType.Desc) {
			Collections.sort(filterCloudServices, new CloudRootComparator(false, false));
		}
		if (timeSortType == SortType.Asc) {
			Collections.sort(filterCloudServices, new CloudRootComparator(true, true));
		}
		else if(timeSortType == SortType.Desc) {
			Collections.sort(filterCloudServices, new CloudRootComparator(false, true));
		}
	}
}
