/*
 * Shows a work group's cloud-query share messages from the local chat database, ten at a time, and
 * opens the chosen one. The list is always rebuilt through initData, which reads page 0 with the
 * current CloudFilterBean. Scrolling to the end goes through loadMoreData, which appends later
 * pages. The sort button, the filter panel, the filter chips and pull-to-refresh all change or
 * reuse that bean and then call initData. Tapping an item chooses one of three paths from its save
 * state: an online preview run on a worker thread by PreviewShareTask and its small UI-thread
 * Runnables, or opening a local copy in MainActivity through seeCloud or seeMyShareCloud.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemClickListener;
import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.adapter.CloudServiceFilterAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.HorizontalListView;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.bean.CloudFilterBean;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServiceListActivity extends BaseActivity {
	public static final String BUNDLE_LIST_CROPP = "BUNDLE_LIST_CROPP";
	public static final String BUNDLE_CLOUD_LIST = "BUNDLE_CLOUD_LIST";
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
	private View filter_save_content;
	private ImageView filter_save_check;
	private View filter_cancel_content;
	private ImageView filter_cancel_check;
	private TextView filter_reset;
	private TextView filter_ok;
	private SingleTypeAdapter<ChatMessage> commonAdapter;
	private LoadMoreAdapter loadMoreWrapper2;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout srl;
	private CloudServiceFilterAdapter filterAdapter;
	private HorizontalListView filterLv;
	/**
	 * Chip labels for the active filters, rebuilt when OK is pressed; each position matches one
	 * chip, so removing a chip must remove the same index here.
	 */
	private List<String> filterList = new ArrayList<>();
	/**
	 * Index of the last page loaded into chatMessageList; initData resets it to 0 and loadMoreData
	 * moves it forward one page per request.
	 */
	private int pageNum;
	/**
	 * Kept separately so that initData can cancel a load-more that is still running before it
	 * resets the list.
	 */
	private Disposable loadMoreDisposable;
	private static final int PAGE_SIZE = 10;
	private TextView refreshTv;
	private View timeSortView;
	private ImageView timeSortIv;
	private View bhSortView;
	private ImageView bhSortIv;
	private View filterView;
	/**
	 * Current sort and filter settings passed to every database query; UserType -1 means no owner
	 * filter, 0 the shared ones and 1 my own.
	 */
	private CloudFilterBean filterBean = new CloudFilterBean();
	/**
	 * One buffer shared by the database and network calls here to carry an error text back, which
	 * the toasts then show.
	 */
	StringBuffer strErr = new StringBuffer();
	/**
	 * Backing list for the adapter; initData fills it with page 0 and loadMoreData appends to it.
	 */
	private List<ChatMessage> chatMessageList = new ArrayList<>();
	/**
	 * Holds the refresh timer and the load-more query so that onDestroy can cancel both.
	 */
	private CompositeDisposable compositeDisposable;
	/**
	 * Work group whose account id scopes every query; read from the intent in onCreate and again
	 * in onNewIntent.
	 */
	WorkGroup mWorkGroup;

	/**
	 * Needs the views found by initUI and the adapters from initRecycler, so onCreate calls it
	 * after both.
	 */
	private void initClick() {
		timeSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeSortView.setSelected(true);
				// Any state other than Asc, including None, becomes Asc, so the first tap sorts
				// ascending and later taps alternate between Asc and Desc.
				if (filterBean.getTimeSort() == SortType.Asc) {
					filterBean.setTimeSort(SortType.Desc);
					timeSortIv.setImageResource(R.mipmap.sort_desc);
				} else {
					filterBean.setTimeSort(SortType.Asc);
					timeSortIv.setImageResource(R.mipmap.sort_asc);
				}
				// Only one sort key is active at a time, so choosing time sort turns off the name
				// sort and its icon.
				filterBean.setNameSort(SortType.None);
				bhSortIv.setImageResource(R.mipmap.sort_no);
				initData();
			}
		});

		bhSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterView.setSelected(true);
				showFilterView();
			}
		});
		// Tapping a chip removes that single filter and reloads the list at once, with no need to
		// reopen the panel.
		filterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s = filterList.get(position);
				// Both the mine and the shared chips come from UserType, so either one clears it
				// back to -1, meaning no owner filter.
				if (s.contains("我的") || s.contains("分享")) {
					filterBean.setUserType(-1);
				} else if (s.contains("未保存")) {
					filterBean.setNonw(false);
				} else if (s.contains("已保存")) {
					filterBean.setSaved(false);
				} else if (s.contains("已取消")) {
					filterBean.setCaceled(false);
				}
				// Removal by position works only while filterList and the adapter rows stay in the
				// same order.
				filterList.remove(position);
				if (filterList.size() > 0) {
					filterAdapter.notifyDataSetChanged();
				} else {
					filterLv.setVisibility(View.GONE);
				}
				initData();
			}
		});

		// The pull gesture reloads page 0 after a one-second delay and then hides the spinner.
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// The timer goes into compositeDisposable, so a refresh still pending when the
				// activity is destroyed is cancelled and will not touch released views.
				compositeDisposable.add(Observable.timer(1L, TimeUnit.SECONDS).compose(RxJavaUtil.transformerToMain())
						.subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long g) {
								initData();
								srl.setRefreshing(false);
							}
						}));
			}
		});
		// Leaving this screen always opens ChatActivity with type 2 for the same group before
		// finishing; onBackPressed does the same.
		m_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatActivity.start(mContext, 2, null, mWorkGroup);
				finish();
			}
		});
	}

	/**
	 * Reloads from page 0. Exactly PAGE_SIZE rows turns load-more on, and fewer means the end was
	 * reached. For example, 10 rows shows the load-more footer, while 7 rows hides it. On a failed
	 * read the adapter is left as it was, and a toast shows strErr.
	 */
	final void initData() {
		// Removing the disposable from the composite also disposes it, so a slower load-more
		// cannot append its page onto the list that is rebuilt below.
		if (loadMoreDisposable != null) {
			compositeDisposable.remove(loadMoreDisposable);
		}
		// Page 0 is read directly on the calling thread; only the later pages go through RxJava.
		pageNum = 0;
		boolean result = ChatDbManager.getInstance(mContext).getAllCloudServiceMessageByBasicId(mWorkGroup.getAccid(),chatMessageList, filterBean, pageNum, PAGE_SIZE, strErr);
		if (result) {
			// A full first page may have more pages behind it, so any earlier footer state is
			// cleared and loading is re-armed.
			if (chatMessageList.size() == PAGE_SIZE) {
				loadMoreWrapper2.loadingComplete();
				loadMoreWrapper2.setLoadMore(true);
			} else {
				loadMoreWrapper2.setLoadMore(false);
			}
			commonAdapter.setItems(chatMessageList);
			if (loadMoreWrapper2 != null) {
				loadMoreWrapper2.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showMsgInCenterLong(mContext, "获取本地云查询分享出错："+strErr.toString());
		}
		// Clears the pressed look that the sort button set before it called here.
		timeSortView.setSelected(false);
		bhSortView.setSelected(false);

	}


	/**
	 * Binds the filter panel. Changes made in the panel only edit filterBean and the check marks;
	 * the list is queried again only when OK is pressed.
	 */
	private void initFilterUI() {
		filter_frame = findViewById(R.id.cloud_service_filter_frame);
		filter_content = findViewById(R.id.cloud_service_filter_content);
		filter_type = findViewById(R.id.cloud_service_filter_type);
		filter_type_iv = findViewById(R.id.cloud_service_filter_type_iv);
		filter_type_content = findViewById(R.id.cloud_service_filter_type_content);
		filter_type_my = findViewById(R.id.cloud_service_filter_type_my);
		filter_type_share = findViewById(R.id.cloud_service_filter_type_share);
		filter_favorite = findViewById(R.id.cloud_service_filter_favorite);
		filter_favorite_iv = findViewById(R.id.cloud_service_filter_favorite_iv);
		filter_favorite_content = findViewById(R.id.cloud_service_filter_favorite_content);
		filter_favorite_check = findViewById(R.id.cloud_service_filter_favorite_check);
		filter_save_content = findViewById(R.id.cloud_service_filter_save_content);
		filter_save_check = findViewById(R.id.cloud_service_filter_save_check);
		filter_cancel_content = findViewById(R.id.cloud_service_filter_cancel_content);
		filter_cancel_check = findViewById(R.id.cloud_service_filter_cancel_check);
		filter_ok = findViewById(R.id.cloud_service_filter_ok);
		filter_reset = findViewById(R.id.cloud_service_filter_reset);
		// A tap on the dimmed area outside the panel closes it and un-highlights the filter
		// button.
		filter_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filter_frame.getVisibility() == View.VISIBLE) {
					filter_frame.setVisibility(View.GONE);
					filterView.setSelected(false);
				}
			}
		});
		// Consuming every touch inside the panel stops taps there from reaching filter_frame,
		// whose click would close the panel.
		filter_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		//权限筛选
		filter_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Folds or unfolds the owner options and flips the arrow to match.
				if (filter_type_content.getVisibility() == View.VISIBLE) {
					filter_type_content.setVisibility(View.GONE);
					filter_type_iv.setImageResource(R.drawable.arrow_down_press);
				} else {
					filter_type_content.setVisibility(View.VISIBLE);
					filter_type_iv.setImageResource(R.drawable.arrow_up_press);
				}
			}
		});
		//保存情况筛选
		filter_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filter_favorite_content.getVisibility() == View.VISIBLE) {
					filter_favorite_content.setVisibility(View.GONE);
					filter_save_content.setVisibility(View.GONE);
					filter_cancel_content.setVisibility(View.GONE);
					filter_favorite_iv.setImageResource(R.drawable.arrow_down_press);
				} else {
					filter_favorite_content.setVisibility(View.VISIBLE);
					filter_save_content.setVisibility(View.VISIBLE);
					filter_cancel_content.setVisibility(View.VISIBLE);
					filter_favorite_iv.setImageResource(R.drawable.arrow_up_press);
				}
			}
		});
		// Pressing the selected owner option again clears it to -1, so the two options behave as
		// one radio group that can be left empty.
		filter_type_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterBean.getUserType() == 1) {
					filterBean.setUserType(-1);
				} else {
					filterBean.setUserType(1);
				}
				refreshFilterTypeView(filterBean.getUserType());
			}
		});
		filter_type_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterBean.getUserType() == 0) {
					filterBean.setUserType(-1);
				} else {
					filterBean.setUserType(0);
				}
				refreshFilterTypeView(filterBean.getUserType());
			}
		});

		// The three save-state check boxes switch independently, so any mix of them can be active
		// at once.
		filter_favorite_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterBean.setNonw(!filterBean.isNonw());
				refreshFilterFavoriteView(filterBean);
			}
		});

		filter_save_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterBean.setSaved(!filterBean.isSaved());
				refreshFilterFavoriteView(filterBean);
			}
		});

		filter_cancel_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterBean.setCaceled(!filterBean.isCaceled());
				refreshFilterFavoriteView(filterBean);
			}
		});

		// Replaces the whole bean, so the sort settings also go back to the bean's starting
		// values; the list is not reloaded until OK is pressed.
		filter_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterBean = new CloudFilterBean();
				refreshFilterFavoriteView(filterBean);
				refreshFilterTypeView(filterBean.getUserType());
			}
		});

		// Rebuilds the chip labels from filterBean in a fixed order (owner first, then not saved,
		// saved, cancelled), reloads the list and closes the panel.
		filter_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterList.clear();
				if (filterBean.getUserType() == 1) {
					filterList.add("我的");
				} else if (filterBean.getUserType() == 0) {
					filterList.add("分享");
				}
				if (filterBean.isNonw()) {
					filterList.add("未保存");
				}
				if (filterBean.isSaved()) {
					filterList.add("已保存");
				}
				if (filterBean.isCaceled()) {
					filterList.add("已取消");
				}
				if (filterList.size() > 0) {
					filterLv.setVisibility(View.VISIBLE);
					// The chip adapter is created the first time any filter is applied; after that
					// only a data-changed notice is sent.
					if (filterAdapter == null) {
						filterAdapter = new CloudServiceFilterAdapter(filterList);
						filterLv.setAdapter(filterAdapter);
					} else {
						filterAdapter.notifyDataSetChanged();
					}
				} else {
					filterLv.setVisibility(View.GONE);
				}
				initData();
				filter_frame.setVisibility(View.GONE);
				filterView.setSelected(false);
			}
		});
	}

	/**
	 * Builds the item adapter and wraps it in LoadMoreAdapter, which shows the footer and calls
	 * loadMoreData when the end of the list is reached.
	 */
	private void initRecycler() {
		(commonAdapter = new SingleTypeAdapter<ChatMessage>(mContext, ChatMessage.class, R.layout.cloud_service_item) {

			@Override
			protected void convert(ItemViewHolder holder, final ChatMessage item, final int position) {
				final View linearLayout = holder.getView(R.id.cloud_service_item_ll);
				final TextView time = (TextView) holder.getView(R.id.cloud_service_item_time_tv);
				TextView description = (TextView) holder.getView(R.id.cloud_service_item_description_tv);
				final TextView status = (TextView) holder.getView(R.id.cloud_service_item_state_tv);
				// Even and odd rows get white and light-gray backgrounds in turn, so neighbouring
				// rows can be told apart.
				if (position % 2 == 0) {
					//item背景色
					linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else {
					linearLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

				}
				time.setText(TimeUtil.stampToDate(item.getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)));
				// The save state is 0 for not saved, 1 for saved and 2 for cancelled or deleted,
				// and it decides both the label and its colour.
				if (item.getIsSaveShare() == 0) {
					status.setText("未保存");
					int color = ContextCompat.getColor(mContext, R.color.colorGray);
					status.setTextColor(color);
				} else if (item.getIsSaveShare() == 1) {
					status.setText("已保存");
					status.setTextColor(Color.GREEN);
				} else if (item.getIsSaveShare() == 2) {
					status.setText("已取消/删除");
					status.setTextColor(Color.RED);
				}

				description.setText(item.getUsername());

			}
		}).setOnItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder itemHolder, Object o, int itemPosition) {
				ChatMessage item = (ChatMessage) o;
				String requestId = null;
				// The request id comes from the message's share JSON; if the JSON cannot be parsed
				// it stays null, and seeMyShareCloud then stops at its empty-id check.
				String s = item.getShareJson();
                try {
					JSONObject jsonObject = new JSONObject(s);
					requestId = StringUtil.getString(jsonObject.getString("id"), "null", "");
					String requestTime = StringUtil.getString(jsonObject.getString("requestTime"), "null", "");
					String usernameFrom = StringUtil.getString(jsonObject.getString("username_from"), "null", "");
					String useridFrom = StringUtil.getString(jsonObject.getString("username_from"), "null", "");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				//判断是预览还是查询
				switch (item.getIsSaveShare()) {
					// Not saved yet: someone else's share is previewed online, while the user's
					// own share is opened from the local copy.
					case 0: {
						//是预览
						//是自己的分享 自己分享预览和查看未接受分享的区别就是没有接受分享的那个按钮
						//是别人的分享 不用判断数据库 直接预览 还会弹出接受按钮
						if (!item.getUserid().equals(app.getUserID())) {
							// Messages from other users need the server copy, so they go through
							// the online preview path.
							previewCloud(item.getShareId(), item.getId());
						} else {
							seeMyShareCloud(requestId, item.getIsSaveShare(), item.getId(),item.getShareId());
						}
						break;
					}
					// An accepted share is opened by the id it was stored under once it was
					// accepted.
					case 1: {
						//是接受的云，打开云
						seeCloud(item.getShareAcceptedId(), item.getId());
						break;
					}
					// Cancelled: only the sender can still open it, and the cancel option is
					// turned off there.
					case 2: {
						//已取消
						if (item.getUserid().equals(app.getUserID())) {
							//是自己的分享
							seeMyShareCloud(requestId, item.getIsSaveShare(), item.getId(),item.getShareId());

						} else {
							//是别人的分享
							ToastUtil.showMsgInCenterLong(mContext, "分享已被取消/删除");
						}
						break;
					}
					default: {
						break;
					}

				}
			}


			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder itemHolder, Object o, int itemPosition) {
				return false;
			}
		});

		// Connects the adapter to chatMessageList before any data is loaded, so the first initData
		// only has to refresh it.
		commonAdapter.setItems(chatMessageList);
		loadMoreWrapper2 = new LoadMoreAdapter(commonAdapter);
		loadMoreWrapper2.setLoadMoreView(R.layout.list_loadmore_layout_2);
		// Load-more stays off until initData finds a full first page.
		loadMoreWrapper2.setLoadMore(false);
		loadMoreWrapper2.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				loadMoreData();
			}
		});
		// The RecyclerView gets the wrapper rather than commonAdapter, so that the footer row is
		// shown.
		recyclerView.setAdapter(loadMoreWrapper2);
	}


	/**
	 * Finds the sort, filter and list views, then binds the filter panel; both must be done before
	 * initRecycler and initClick run.
	 */
	private void initUI() {
		setTitle("云查询分享");
		timeSortView = findViewById(R.id.cloud_service_timesort_viewgroup);
		timeSortIv = findViewById(R.id.cloud_service_timesort_iview);
		timeSortIv.setImageResource(R.mipmap.sort_asc);
		bhSortView = findViewById(R.id.cloud_service_bhsort_viewgroup);
		bhSortIv = findViewById(R.id.cloud_service_bhsort_ivview);
		bhSortIv.setImageResource(R.mipmap.sort_no);
		filterView = findViewById(R.id.cloud_service_filter);
		refreshTv = findViewById(R.id.cloud_service_list_refresh);
		srl = (SwipeRefreshLayout) findViewById(R.id.cloud_service_list_srl);
		recyclerView = (RecyclerView) findViewById(R.id.cloud_service_list_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		filterLv = (HorizontalListView) findViewById(R.id.cloud_service_filterlistview);
		srl.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
		initFilterUI();
	}


	/**
	 * Loads the next page through RxJava and appends it. If it fails, pageNum is moved back so
	 * that the next request asks for the same page again.
	 */
	private void loadMoreData() {
		// Taken into a final local so the query uses the page as it was when this request began.
		// For example, with pageNum at 0 it asks for page 1.
		final int page = ++pageNum;
		loadMoreDisposable = Observable.create(new ObservableOnSubscribe<List<ChatMessage>>() {
			@Override
			public void subscribe(ObservableEmitter<List<ChatMessage>> e) {
				List<ChatMessage> dataList = new ArrayList<>();
				// Uses the same account, filter and page size (10, equal to PAGE_SIZE) as
				// initData, so pages line up with the first one.
				boolean result = ChatDbManager.getInstance(mContext).getAllCloudServiceMessageByBasicId(mWorkGroup.getAccid(),
						dataList, filterBean, page, 10, strErr);

				if (result) {
					e.onNext(dataList);
					e.onComplete();
				} else if (!e.isDisposed()) {
					e.onError(new Throwable(strErr.toString()));
				}
			}
		}).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<ChatMessage>>() {
			@Override
			public void accept(List<ChatMessage> list) {
				// A page of exactly 10 rows means more may follow; a shorter page ends loading.
				loadMoreWrapper2.loadingComplete();
				if (list.size() == 10) {
					loadMoreWrapper2.setLoadMore(true);
				} else {
					loadMoreWrapper2.setLoadMore(false);
				}
				loadMoreWrapper2.loadingComplete();
				// New rows are appended after the earlier pages, and the list is handed to the
				// adapter again before the redraw.
				chatMessageList.addAll(list);
				commonAdapter.setItems(chatMessageList);
				loadMoreWrapper2.notifyDataSetChanged();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				ToastUtil.showMsgInCenterLong(mContext, "获取本地云查询分享出错："+strErr.toString());
				// Undoes the increment above. For example, a failed page 2 sets pageNum back to 1,
				// so the next request asks for page 2 again.
				--pageNum;
			}
		});
		// Registered so that initData can remove it and onDestroy can cancel it.
		compositeDisposable.add(loadMoreDisposable);
	}

	/**
	 * Checks the share id, the online login and the network, in that order, before it shows the
	 * progress dialog and runs PreviewShareTask on a worker thread. Each failed check returns
	 * early with a toast.
	 */
	private void previewCloud(final String shareId, final String msgId) {
		if (TextUtils.isEmpty(shareId)) {
			ToastUtil.showMsg(mContext, "云查询分享id为空");
			return;
		}
		if (!app.isOnlineLogin()) {
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		//是否连接了网络
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		// The dialog is created once and then reused; every result Runnable below dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			Common.SetProgressDialog(progressDialog, 0);
		}
		progressDialog.setMessage("数据获取中...");
		progressDialog.show();
		final List<CloudService> services = new ArrayList<>();
		// services starts empty; the task fills it from the server.
		ThreadUtil.runOnSubThreadS(new PreviewShareTask(CloudServiceListActivity.this,shareId, services, msgId));
	}

	// Fetches the shared cloud query, stores and imports it, then opens it in preview mode
	private static class PreviewShareTask implements Runnable{
		final CloudServiceListActivity activity;
		final String shareId;
		/**
		 * Shares its contents with the list made in previewCloud; the server call fills it.
		 */
		final List services;
		final String msgId;
		PreviewShareTask(CloudServiceListActivity activity, String shareId, List services, String msgId){
			this.activity=activity;
			this.shareId=shareId;
			this.services=services;
			this.msgId=msgId;
		}

		@Override
		public void run() {
			// Runs off the UI thread. Each outcome below posts its own Runnable to the UI thread,
			// because only that thread may touch the dialog or show toasts.
			boolean b = activity.app.getSurveyLogic().previewShareCloud(shareId, services, activity.strErr);
			// An empty result counts as a failure, just like a false return, so both end up in
			// CancelledShareToast.
			if (b && services.size()!=0) {
				StringBuilder sbu = new StringBuilder();
				for (CloudService service : (List<CloudService>) services) {
					sbu.append(service.tag);
				}
				String s = sbu.toString();
				// Picks one service by tag priority: basic query first, then topic, then advanced
				// query, and index 0 when none match. The last matching entry wins; for tags
				// [topic A, basic, basic] the index is 2.
				int index = 0;
				if (s.contains("基础查询")) {
					for (int i = 0; i < services.size(); i++) {
						if (((CloudService) services.get(i)).tag.contains("基础查询")) {
							index = i;
						}
					}
				} else if (s.contains("专题")) {
					for (int i = 0; i < services.size(); i++) {
						if (((CloudService) services.get(i)).tag.contains("专题")) {
							index = i;
						}
					}
				} else if (s.contains("高级查询")) {
					for (int i = 0; i < services.size(); i++) {
						if (((CloudService) services.get(i)).tag.contains("高级查询")) {
							index = i;
						}
					}
				}
				final CloudService cloudService = (CloudService) services.get(index);
				if (TextUtils.isEmpty(cloudService.id)) {
					ThreadUtil.runOnUiThread(new EmptyIdToast(this));
					return;
				}
				// The chosen service is saved as a preview record with state 0 before anything is
				// downloaded.
				cloudService.type = 2;
				cloudService.state = 0;
				cloudService.isPreview = true;
				//更新到db
				if (CloudDbManager.getInstance(activity.mContext).addNewCloudToDb(cloudService, activity.strErr)) {//添加到数据库
				} else {
					// If adding to the database fails, the dialog is only dismissed, with no
					// message shown.
					ThreadUtil.runOnUiThread(new DismissDialog(this));
					return;
				}
				// Downloads the result file, which is then expected at CLOUD_TEMP_PATH/<id>.db.
				if (activity.app.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, activity.strErr)) { //下载结果文件
				} else {
					ThreadUtil.runOnUiThread(new AddToDbFailedToast(this));
					return;
				}
				// A successful call is not taken on trust; the file itself must exist before the
				// next step.
				if (FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db")) {//判断下载结果是否失败
				} else {
					ThreadUtil.runOnUiThread(new DownloadFailedToast(this));
					return;
				}
				try {
					long length = FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db");
					// An empty result file marks the record with state 3 and stops. A failure to
					// save that state is only logged, and the user still sees the analysis-failed
					// toast.
					if (length == 0) {//判断分析结果
						cloudService.state = 3;
						if (CloudDbManager.getInstance(activity.mContext).updateCloudAnalyzeState(cloudService, activity.strErr)) {
						} else {
							Log.e("haha", "run: " + activity.strErr);
						}

						ThreadUtil.runOnUiThread(new AnalyzeFailedToast(this));
						return;
					}
				} catch (IOException e) {
					ThreadUtil.runOnUiThread(new ReadFailedToast(this));
					return;
				}
				// Imports the downloaded database into the app's cloud node list; opening the
				// preview comes only after this succeeds.
				if (CloudDbManager.getInstance(activity.mContext).importCloudFromDownload(activity.app.getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db", activity.strErr)) {

				} else {
					ThreadUtil.runOnUiThread(new ImportFailedToast(this));
					return;
				}
				// Every check passed, so the preview opens on the UI thread.
				ThreadUtil.runOnUiThread(new OpenPreviewCloud(this,cloudService));
			} else {
				// Reached on any server failure or empty result; CancelledShareToast then tells
				// the two cases apart by the text in strErr.
				ThreadUtil.runOnUiThread(new CancelledShareToast(this));
			}
		}
	}

	/**
	 * Shows the server error. If the text says the share has been cancelled, it marks the message
	 * as state 2 in the chat database and reloads, so the row shows as cancelled.
	 */
	private static class CancelledShareToast implements Runnable{
		final PreviewShareTask task;

		CancelledShareToast(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
			ToastUtil.showMsg(task.activity.mContext, "未获取到云查询数据："+task.activity.strErr.toString());
			// Matched against the error text, so this only works while the server's message
			// contains that phrase.
			if (task.activity.strErr.toString().contains("分享已被取消")) {
				boolean updateTag = ChatDbManager.getInstance(task.activity.mContext).updateMessageIsSaveShareByID(2, null, task.msgId, task.activity.strErr);
				if (updateTag) {
					ToastUtil.showMsgInCenterLong(task.activity.mContext, "分享已被取消/删除，将刷新页面的数据");
					task.activity.initData();
				}
			}
		}
	}

	/**
	 * Each Runnable from here on reaches the activity through the task it was given, dismisses the
	 * shared dialog and shows one outcome of PreviewShareTask.
	 */
	private static class EmptyIdToast implements Runnable{
		final PreviewShareTask task;

		EmptyIdToast(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
			ToastUtil.showMsg(task.activity.mContext, "获取到的云查询数据id为空");
		}
	}

	private static class DismissDialog implements Runnable{
		final PreviewShareTask task;

		DismissDialog(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
		}
	}

	private static class AddToDbFailedToast implements Runnable{
		final PreviewShareTask task;

		AddToDbFailedToast(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
			ToastUtil.showMsg(task.activity.mContext, "数据加载失败："+task.activity.strErr);
		}
	}

	private static class DownloadFailedToast implements Runnable{
		final PreviewShareTask task;

		DownloadFailedToast(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
			ToastUtil.showMsg(task.activity.mContext, "数据下载失败");
		}
	}

	private static class AnalyzeFailedToast implements Runnable{
		final PreviewShareTask task;

		AnalyzeFailedToast(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
			ToastUtil.showMsg(task.activity.mContext, "云查询分析失败");
		}
	}

	private static class ReadFailedToast implements Runnable{
		final PreviewShareTask task;
		ReadFailedToast(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
			ToastUtil.showMsg(task.activity.mContext, "数据读取失败");
		}
	}

	private static class ImportFailedToast implements Runnable{
		final PreviewShareTask task;
		ImportFailedToast(PreviewShareTask task){
			this.task=task;
		}
		@Override
		public void run() {
			task.activity.progressDialog.dismiss();
			ToastUtil.showMsg(task.activity.mContext, "数据获取失败："+String.valueOf(task.activity.strErr));
		}
	}

	/**
	 * Opens MainActivity in cloud-list mode with canAccept set, so the previewed share can be
	 * accepted there. The share and message ids and the work group go along with it.
	 */
	private static class OpenPreviewCloud implements Runnable{
		final PreviewShareTask task;
		final CloudService service;
		OpenPreviewCloud(PreviewShareTask task, CloudService service){
			this.task=task;
			this.service=service;
		}
		@Override
		public void run () {
			task.activity.progressDialog.dismiss();
			Intent intent = new Intent(task.activity.mContext,
					com.garralin.cloudquery_leader.MainActivity.class);
			intent.putExtra("BUNDLE_CLOUD_LIST", true);
			intent.putExtra("cloudid", service.requestId);
			intent.putExtra("canAccept",true);
			intent.putExtra("shareId", task.shareId);
			intent.putExtra("msgId", task.msgId);
			intent.putExtra("chatType",2);
			intent.putExtra("workGroup",task.activity.mWorkGroup);
			task.activity.mContext.startActivity(intent);
		}
	}

	/**
	 * Shows the panel with its check boxes and owner options set from the current filterBean, so
	 * edits left unapplied from last time are still shown.
	 */
	private void showFilterView() {
		filter_frame.setVisibility(View.VISIBLE);
		refreshFilterFavoriteView(filterBean);
		refreshFilterTypeView(filterBean.getUserType());
	}

	/**
	 * Keeps the three check-box images in line with the bean's save-state flags.
	 */
	private void refreshFilterFavoriteView(CloudFilterBean filter) {
		//未保存
		if (filter.isNonw()) {
			filter_favorite_check.setImageResource(R.drawable.checkbox);
		} else {
			filter_favorite_check.setImageResource(R.drawable.checkbox_unchecked);
		}
		//已保存
		if (filter.isSaved()) {
			filter_save_check.setImageResource(R.drawable.checkbox);
		} else {
			filter_save_check.setImageResource(R.drawable.checkbox_unchecked);
		}
		//已取消
		if (filter.isCaceled()) {
			filter_cancel_check.setImageResource(R.drawable.checkbox);
		} else {
			filter_cancel_check.setImageResource(R.drawable.checkbox_unchecked);
		}
	}

	/**
	 * Highlights at most one owner option; values other than -1, 0 and 1 leave the views as they
	 * are.
	 */
	private void refreshFilterTypeView(int type) {
		switch (type) {
			case -1: {
				filter_type_my.setSelected(false);
				filter_type_share.setSelected(false);
				break;
			}
			case 0: {
				//分享
				filter_type_my.setSelected(false);
				filter_type_share.setSelected(true);
				break;
			}
			case 1: {
				//我的
				filter_type_my.setSelected(true);
				filter_type_share.setSelected(false);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Opens the list for a work group with the from flag off, so onCreate sends no broadcast.
	 */
	public static void start(Context context, WorkGroup s) {
		Intent intent = new Intent(context, CloudServiceListActivity.class);
		intent.putExtra(BUNDLE_LIST_CROPP, s);
		intent.putExtra("from",false);
		context.startActivity(intent);
	}

	/**
	 * Same as start, except the caller chooses the from flag.
	 */
	public static void startFrom(Context context, WorkGroup s,boolean from) {
		Intent intent = new Intent(context, CloudServiceListActivity.class);
		intent.putExtra(BUNDLE_LIST_CROPP, s);
		intent.putExtra("from",from);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		ChatActivity.start(mContext,2,null, mWorkGroup);
		finish();
	}

	/**
	 * 查看接收的分享云
	 * @param requestId
	 */
	private void seeCloud(String requestId, String msgId) {
		// Opens the accepted share only if its request id is found in the local cloud database;
		// otherwise it tells the user it may have been deleted.
		if (TextUtils.isEmpty(requestId)) {
			ToastUtil.showMsg(mContext, "云查询requestId为空");
			return;
		}
		if (CloudDbManager.getInstance(mContext) != null && CloudDbManager.getInstance(mContext).isExistRequestId(requestId, strErr)) {
			Intent intent = new Intent(mContext, com.garralin.cloudquery_leader.MainActivity.class);
			intent.putExtra("BUNDLE_CLOUD_LIST", true);
			intent.putExtra("cloudid", requestId);
			intent.putExtra("msgId",msgId);
			intent.putExtra("chatType",2);
			intent.putExtra("workGroup",mWorkGroup);
			mContext.startActivity(intent);
		} else {
			ToastUtil.showMsgInCenterShort(mContext, "该云查询不存在，可能被删除！");
		}
	}
	/**
	 * Opens the user's own share from the local copy. canCancel is false once the share is already
	 * cancelled (state 2) and true otherwise.
	 */
	private void seeMyShareCloud(String requestId, int saveShare, String msgId, String shareId) {
		if (TextUtils.isEmpty(requestId)) {
			ToastUtil.showMsg(mContext, "云查询re为空");
			return;
		}
		if (CloudDbManager.getInstance(mContext) != null && CloudDbManager.getInstance(mContext).isExistRequestId(requestId, strErr)) {
			Intent intent = new Intent(mContext, com.garralin.cloudquery_leader.MainActivity.class);
			intent.putExtra("BUNDLE_CLOUD_LIST", true);
			intent.putExtra("cloudid", requestId);
			if (saveShare==2){
				intent.putExtra("canCancel", false);
			}else {
				intent.putExtra("canCancel", true);
			}
			intent.putExtra("msgId",msgId);
			intent.putExtra("shareId",shareId);
			intent.putExtra("chatType",2);
			intent.putExtra("workGroup",mWorkGroup);
			mContext.startActivity(intent);
		} else {
			ToastUtil.showMsgInCenterShort(mContext, "该云查询不存在，可能被删除！");
		}
	}

	/**
	 * The init order matters: views first, then the adapters that use them, then the listeners,
	 * and only then the first load, which needs loadMoreWrapper2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudservice_list);
		Intent intent = getIntent();
		mWorkGroup = (WorkGroup) intent.getSerializableExtra(BUNDLE_LIST_CROPP);
		if (compositeDisposable==null||compositeDisposable.isDisposed()) {
			compositeDisposable = new CompositeDisposable();
		}
		initUI();
		initRecycler();
		initClick();
		initData();
		// When started with from set to true, it broadcasts chat.back right after the first load.
		if (intent.getBooleanExtra("from",false)){
			Intent intent1 = new Intent("chat.back");
			sendBroadcast(intent1);
		}
	}

	/**
	 * Reused for a new intent: takes the new work group and reloads page 0 with the current
	 * filter.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWorkGroup = (WorkGroup) intent.getSerializableExtra(BUNDLE_LIST_CROPP);
		if (compositeDisposable==null||compositeDisposable.isDisposed()) {
			compositeDisposable = new CompositeDisposable();
		}
		initData();
	}

	/**
	 * Cancels the refresh timer and any load-more query still running, so neither can update the
	 * views after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		compositeDisposable.dispose();
	}

}
