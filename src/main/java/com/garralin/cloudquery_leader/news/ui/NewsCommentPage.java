/*
 * Shows one news item's comments as a page placed in a shared UI container, lets a user who is
 * logged in online publish comments and toggle likes, and shows media and shape counts that open
 * other pages. showNews calls showLayout, whose addLayout inflates the view on first use (initUI
 * wires the views, the list, the clicks and the broadcast receivers), and then calls setNews,
 * which fills the counts and starts loadComments. Each server call runs on a background thread
 * through ThreadUtil and posts its result back to the UI thread. The results come back in the
 * shared comments list, and failure text comes back in errorMessage. Leaving through the back
 * button removes the view, broadcasts the final comment count and unregisters both receivers.
 */
package com.garralin.cloudquery_leader.news.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.news.bean.NewsBean;
import com.garralin.cloudquery_leader.news.bean.NewsComment;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.SoftInputUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 资讯的评论页面
 */ 
public class NewsCommentPage extends BaseLayout {
	private ViewGroup rootView;				//根元素
	
	private View loadingView;				//加载中View
	
	private View backButton;				//返回按钮
	private TextView titleView;				//标题
	
	private SwipeRefreshLayout refreshLayout;//下拉刷新控件
	private TextView emptyTextView;			//空提醒
	private RecyclerView recyclerView;		//评论列表控件
	
	private View inputLayout;				//评论内容布局
	private EditText inputEdit;				//输入评论内容
	private Button sendButton;				//发送评论
	
	private View commentToggleButton;		//评论显示/隐藏按钮
	
	private View mediaLayout;				//媒体布局
	private TextView mediaCountText;		//媒体数量
	
	private View shapeLayout;				//shape布局
	private TextView shapeCountText;		//shape数量
	
	private View bottomBar;					//评论布局
	private TextView commentCountText;		//评论数量
	
	private NewsBean news;
	
	/**
	 * The adapter holds this same list object, so showComments refills it in place rather than
	 * replacing it.
	 */
	private List<NewsComment> comments = new ArrayList<>();
	private com.wenld.multitypeadapter.CommonAdapter<NewsComment> commentAdapter; //评论列表适配器
	private com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2 loadMoreAdapter; // 分页适配器
	
	/**
	 * The logic calls append failure text here on the background thread, and the UI-thread toasts
	 * then read it.
	 */
	private StringBuffer errorMessage = new StringBuffer(); //失败原因
	
	/**
	 * Created on the first publish and reused for later publishes.
	 */
	private ProgressDialog progressDialog;
	
	private MediaCountReceiver mediaReceiver; 
	private ShapeCountReceiver shapeReceiver;
	
	public NewsCommentPage(Context context, ViewGroup parent, ManagerHub manager) {
		super(context, parent, manager);
	}
	
	/** 显示指定的资讯 */
	public void showNews(NewsBean news){
		// The layout must be shown first: addLayout inflates the views on first use, and setNews
		// then writes counts into those views.
		showLayout();
		setNews(news);
	}
	
	/** 发布评论成功 */
	private void onPublishSuccess(){
		ToastUtil.showMsg(mContext, "发布成功");
		inputEdit.setText("");
		inputLayout.setVisibility(View.GONE);
		commentToggleButton.setVisibility(View.VISIBLE);
		SoftInputUtil.hideSoftInput(mContext, inputEdit);
		
		// Reloads from the server, so the new comment and the updated count come from the server's
		// list rather than being added locally.
		loadComments(news.getId());
	}
	
	/** 发布评论 */
	private void publishComment(final String content){
		// Returns silently, without a toast, when the login is offline, when there is no network,
		// or when the news item has no id.
		if(!mApp.isOnlineLogin()){
			return;
		}
		if(!ConnectUtil.isNetworkConnected(mContext)){
			return;
		}
		if(news == null || TextUtils.isEmpty(news.getId())){
			return;
		}
		
		if(progressDialog == null){
			progressDialog = new ProgressDialog(mContext);
		}
		Common.SetProgressDialog(progressDialog, 0);
		progressDialog.setMessage("发布中，请耐心等待……");
		progressDialog.show();
		
		ThreadUtil.runOnSubThreadS(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread. The result is captured as final so the UI-thread
				// runnable can read it.
				final boolean success = mApp.getSurveyLogic2().addComment(news.getId(), content, errorMessage);
				
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed on both success and failure.
						progressDialog.dismiss();
						if(success){
							onPublishSuccess();
						} else {
							ToastUtil.showMsg(mContext, "发布失败，请稍后重试\n" + errorMessage);
						}
					}
				});
				
			}
		});
	}
	
	/** 显示评论 */
	private void showComments(List<NewsComment> newData){
		comments.clear();
		if(newData != null){
			comments.addAll(newData);
		}
		
		commentAdapter.setItems(comments);
		commentAdapter.notifyDataSetChanged();
		
		// The stored count follows the loaded list. For example, 5 loaded comments give the title
		// "评论（5）" and a badge of "5".
		news.setCommentCount(comments.size());
		refreshCommentCount();
	}
	
	private void initViews(){
		loadingView = rootView.findViewById(R.id.view_loading);
		// The loading overlay stays visible until the first loadComments call finishes or bails
		// out.
		loadingView.setVisibility(View.VISIBLE);
		
		backButton = rootView.findViewById(R.id.btn_back);
		titleView = (TextView) rootView.findViewById(R.id.text_title);
		titleView.setText("评论");
		
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		emptyTextView = (TextView) rootView.findViewById(R.id.text_empty);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.addItemDecoration(new ItemDecorationPowerful(LinearLayout.VERTICAL, 
				ContextCompat.getColor(mContext, R.color.global_gray), DensityUtil.dip2px(mContext, 1)));
		
		inputLayout = rootView.findViewById(R.id.layout_input);
		inputEdit = (EditText) rootView.findViewById(R.id.edit_input);
		sendButton = (Button) rootView.findViewById(R.id.btn_send);
		
		commentToggleButton = rootView.findViewById(R.id.btn_comment_toggle);
		
		mediaLayout = rootView.findViewById(R.id.btn_media_layout);
		mediaCountText = (TextView) rootView.findViewById(R.id.text_media_count);
		
		shapeLayout = rootView.findViewById(R.id.btn_shape_layout);
		shapeCountText = (TextView) rootView.findViewById(R.id.text_shape_count);
		
		bottomBar = rootView.findViewById(R.id.img_comment);
		commentCountText = (TextView) rootView.findViewById(R.id.text_comment_count);
	}
	
	/** 设置需要评论的资讯 */
	private void setNews(NewsBean news){
		this.news = news;
		initData();
	}
	
	/** 加载评论数据 */
	private void loadComments(final String newsId){
		if(!mApp.isOnlineLogin()){
			// Each early return clears the refresh spinner and the loading overlay so they do not
			// stay on screen. No message is shown.
			refreshLayout.setRefreshing(false);
			loadingView.setVisibility(View.GONE);
			return;
		}
		if(!ConnectUtil.isNetworkConnected(mContext)){
			refreshLayout.setRefreshing(false);
			loadingView.setVisibility(View.GONE);
			return;
		}
		
		ThreadUtil.runOnSubThreadS(new Runnable() {
			@Override
			public void run() {
				final List<NewsComment> datas = new ArrayList<>();
				final boolean success = mApp.getSurveyLogic2().getResourceComments(newsId, datas, errorMessage);
				
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The spinner and the overlay are cleared on both outcomes. On failure the
						// list keeps its previous contents.
						if(refreshLayout.isRefreshing()){
							refreshLayout.setRefreshing(false);
						}
						loadingView.setVisibility(View.GONE);
						if(success){
							showComments(datas);
						} else {
							ToastUtil.showMsg(mContext, "获取评论失败：" + errorMessage);
						}
					}
				});
				
			}
		});
	}
	
	/** 刷新标题的评论数量显示 */
	private void refreshCommentCount(){
		// 更新标题
		titleView.setText("评论（" + news.getCommentCount() + "）");
		// 更新底部按钮显示
		if(news.getCommentCount() == 0){
			// With zero comments the list container is hidden and the empty notice is shown, so
			// pull-to-refresh cannot be reached until a publish reloads the list.
			commentCountText.setVisibility(View.INVISIBLE);
			emptyTextView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			commentCountText.setVisibility(View.VISIBLE);
			// The count is concatenated with an empty string so setText gets a String, not an int
			// that would be read as a resource id.
			commentCountText.setText(news.getCommentCount() + "");
			emptyTextView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/** 加载多媒体 */
	private void loadMedia(final String newsId){
		final String id = newsId;
		ThreadUtil.runOnSubThreadC(new Runnable() {
			@Override
			public void run() {
				final List medias = new ArrayList<>();
				final boolean success = mApp.getSurveyLogic2().getNewsMedias(newsId, medias, errorMessage);
				
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(success){
							hiddenLayout();
							mUiMgr.getNewsMediaListMgr().showLayout();
							mUiMgr.getNewsMediaListMgr().bindMedias(id, medias);
						} else {
							ToastUtil.showMsgInCenterLong(mContext, errorMessage.toString());
						}
					}
				});
			}
		});
	}
	
	private void unregisterReceivers(){
		// Each field is set to null after unregistering, so a second call does nothing.
		if(mediaReceiver != null){
			mContext.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		if(shapeReceiver != null){
			mContext.unregisterReceiver(shapeReceiver);
			shapeReceiver = null;
		}
	}
	
	/** 加载标绘 */
	private void loadShapes(final String newsId){
		final String id = newsId;
		ThreadUtil.runOnSubThreadC(new Runnable() {
			@Override
			public void run() {
				final List tubans = new ArrayList<>();
				final boolean success = mApp.getSurveyLogic2().getNewsTubanList(newsId, tubans, errorMessage);
				
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(success){
							hiddenLayout();
							mUiMgr.getNewsShareMgr().showLayout();
							mUiMgr.getNewsShareMgr().setNewsData(id, tubans);
						} else {
							ToastUtil.showMsgInCenterLong(mContext, errorMessage.toString());
						}
					}
				});
			}
		});
	}
	
	/**
	 * Registered on mContext when the UI is inflated. It must be paired with unregisterReceivers,
	 * which backBtnClick calls when the page closes.
	 */
	private void initBroadcast(){
		mediaReceiver = new MediaCountReceiver();
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction("news_media");
		mContext.registerReceiver(mediaReceiver, mediaFilter);
		
		shapeReceiver = new ShapeCountReceiver();
		IntentFilter shapeFilter = new IntentFilter();
		shapeFilter.addAction("news_shape");
		mContext.registerReceiver(shapeReceiver, shapeFilter);
	}
	
	private void initClick(){
		// 拦截点击，防止穿透到下层页面
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// 返回按钮
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnClick();
			}
		});
		// 评论显示
		commentToggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the input panel and hides the toggle. backBtnClick reverses this before it
				// closes the page.
				inputLayout.setVisibility(View.VISIBLE);
				
				commentToggleButton.setVisibility(View.INVISIBLE);
			}
		});
		// 媒体点击
		mediaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(news == null){
					return;
				}
				loadMedia(news.getId());
			}
		});
		// shape点击
		shapeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(news == null){
					return;
				}
				loadShapes(news.getId());
			}
		});
		// 阻止点击底部评论条上传事件
		bottomBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// 发送按钮
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text made only of whitespace counts as empty. The trimmed text is what gets
				// published.
				if(TextUtils.isEmpty(inputEdit.getText().toString().trim())){
					ToastUtil.showMsg(mContext, "内容不能为空");
					return;
				}
				publishComment(inputEdit.getText().toString().trim());
			}
		});
	}
	
	private void initData(){
		if(news == null){
			return;
		}
		
		// 媒体数量
		if(news.getMediaCount() == 0){
			mediaCountText.setVisibility(View.INVISIBLE);
		} else {
			mediaCountText.setVisibility(View.VISIBLE);
			mediaCountText.setText(news.getMediaCount() + "");
		}
		// shape数量
		if(news.getShpCount() == 0){
			shapeCountText.setVisibility(View.INVISIBLE);
		} else {
			shapeCountText.setVisibility(View.VISIBLE);
			shapeCountText.setText(news.getShpCount() + "");
		}
		refreshCommentCount();
		
		// Uses the count stored on the news item, then replaces it with the loaded list's size
		// when loadComments succeeds.
		loadComments(news.getId());
	}
	
	private void initRecycler(){
		commentAdapter = new com.wenld.multitypeadapter.CommonAdapter<NewsComment>(mContext, NewsComment.class, R.layout.item_news_comment) {
			@Override
			protected void convert(final com.wenld.multitypeadapter.base.ViewHolder holder, final NewsComment item, final int position) {
				final CircleImageView userImg = (CircleImageView) holder.getView(R.id.img_userhead);
				final TextView usernameText = (TextView) holder.getView(R.id.text_username);
				final TextView contentText = (TextView) holder.getView(R.id.text_comment_content);
				final TextView timeText = (TextView) holder.getView(R.id.text_comment_time);
				final View upView = holder.getView(R.id.layout_comment_up);
				final ImageView upImg = (ImageView) holder.getView(R.id.img_comment_up);
				final TextView upCountText = (TextView) holder.getView(R.id.text_comment_up_count);
				final View downView = holder.getView(R.id.layout_comment_down);
				final ImageView downImg = (ImageView) holder.getView(R.id.img_comment_down);
				final TextView downCountText = (TextView) holder.getView(R.id.text_comment_down_count);
				
				//用户头像
				if((item.getUser() != null) && (!TextUtils.isEmpty(item.getUser().getDisplayUrl()))){
					Glide
						.with(mContext)
						.load(item.getUser().getDisplayUrl())
						.apply(new RequestOptions().placeholder(R.drawable.decoded_images_4).error(R.drawable.decoded_images_4))
						.into(userImg);
				}
				
				usernameText.setText(item.getUsername());
				contentText.setText(item.getContent());
				
				String time = item.getTime();
				if(!TextUtils.isEmpty(time)){
					// Keeps only the text before the first space. For example, "x y" is shown as
					// "x". Empty or null times are shown unchanged.
					String[] timeArr = time.split(" ");
					if((timeArr != null) && (timeArr.length > 0)){
						time = timeArr[0];
					}
				}
				timeText.setText(time);
				
				upCountText.setText("" + item.getUpCount()); //点赞数量
				downCountText.setText("" + item.getDownCount()); //点踩数量
				
				// A myAction of 1 selects the up icon and 2 selects the down icon. Any other value
				// leaves both unselected.
				upImg.setSelected(item.getMyAction() == 1);//点赞状态
				downImg.setSelected(item.getMyAction() == 2);//点踩状态
				
				upView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!mApp.isOnlineLogin()){
							ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
							return;
						}
						if(!ConnectUtil.isNetworkConnected(mContext)){
							ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
							return;
						}
						
						ThreadUtil.runOnSubThreadS(new Runnable() {
							@Override
							public void run() {
								// The same call is used both to like and to cancel a like. The
								// return value says which one happened.
								final int ret = mApp.getSurveyLogic2().resourceOper(item.getId(), errorMessage);
								
								ThreadUtil.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A return of 2 cancels the like: the count drops by one
										// and the action becomes 0. A return of 1 adds a like: for
										// example, upCount 4 becomes 5 and the up icon is
										// selected. Any other value leaves the item unchanged.
										if(ret == 1 || ret == 2){
											if(ret == 2){
												item.setMyAction(0);
												item.setUpCount(item.getUpCount() - 1);
											} else {
												item.setMyAction(1);
												item.setUpCount(item.getUpCount() + 1);
											}
											
											// Only the bound position is rebound, so the row shows
											// the new count and selection.
											commentAdapter.notifyItemChanged(position);
										}
										else {
											// The failure message is worded from the current
											// state: "取消点赞" if the comment is already liked,
											// otherwise "点赞".
											String op = item.getMyAction() == 1?"取消点赞":"点赞";
											ToastUtil.showMsg(mContext, op + "失败：" + errorMessage);
										}
									}
								});
							}
						});
					}
				});
				
				downView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		};
		commentAdapter.setItems(comments);
		
		loadMoreAdapter = new com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2(commentAdapter);
		loadMoreAdapter.setLoadMoreView(R.layout.multitype_load_more_layout);
		loadMoreAdapter.setOnLoadMoreListener(new com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
			}
		});
		recyclerView.setAdapter(commentAdapter);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The pull is ignored when there is no news id to load.
				if((news == null) || (TextUtils.isEmpty(news.getId()))){
					return;
				}
				loadComments(news.getId());
			}
		});
	}
	
	private void initUI(){
		if(rootView == null){
			// Inflated with no parent. addLayout adds it to mUiContainer with full-size layout
			// parameters.
			rootView = (ViewGroup) mInflater.inflate(R.layout.layout_news_comment, null);
		}
		
		initViews();
		initRecycler();
		initClick();
		initBroadcast();
	}

	@Override
	protected void addLayout() {
		// The first show, or a show after destroyLayout, inflates and adds the view. A view that
		// was hidden and is still in the container is only made visible again.
		if(!ViewUtil.checkViewAdded(mUiContainer, rootView)){
			
			if(rootView == null){
				initUI();
			}
			
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mUiContainer.addView(rootView, layoutParams);
		} else {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void backBtnClick() {
		// The first back press closes an open input panel. The page itself closes only on a press
		// made while the panel is closed.
		if(inputLayout.getVisibility() == View.VISIBLE){
			inputLayout.setVisibility(View.GONE);
			commentToggleButton.setVisibility(View.VISIBLE);
		} else {
			super.backBtnClick();
			// 销毁页面、返回
			destroyLayout();
			// 销毁广播
			unregisterReceivers();
		}
	}

	@Override
	public void destroyLayout() {
		if (rootView != null) {
			mUiContainer.removeView(rootView);
			// Clearing rootView makes the next addLayout inflate again and register new receivers.
			rootView = null;
		}
		
		// 发送动态更新消息
		Intent intent = new Intent();
		// Tells listeners outside this page the final comment count for this news id.
		intent.setAction("news_comment");
		intent.putExtra("id", news.getId());
		intent.putExtra("count", news.getCommentCount());
		mContext.sendBroadcast(intent);
	}

	@Override
	public void hiddenLayout() {
		if(rootView != null){
			rootView.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isVisible() {
		// True only while the view is inflated and set to VISIBLE. A hidden or destroyed page
		// counts as not visible.
		return ((rootView != null) && (rootView.getVisibility() == View.VISIBLE));
	}

	@Override
	public void showLayout() {
		super.showLayout();
		
		addLayout();
	}

	@Override
	public void showLayoutFromStack() {
		// Unlike showLayout, this does not call super.showLayout. It only adds the view again or
		// makes it visible.
		addLayout();
	}
	
	/** 更新媒体数量 */
	class MediaCountReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "count" extra gives -1, and the update is skipped.
			int count = intent.getIntExtra("count", -1);

			// The update also needs the current news item and the bound badge view. Otherwise the
			// broadcast is ignored.
			if((news != null) && (mediaCountText != null) && (count != -1)){
				news.setMediaCount(count);
				
				if(news.getMediaCount() == 0){
					mediaCountText.setVisibility(View.INVISIBLE);
				} else {
					mediaCountText.setVisibility(View.VISIBLE);
					mediaCountText.setText(news.getMediaCount() + "");
				}
			}
		}
	}
	
	/** 更新标绘数量 */
	class ShapeCountReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the same -1 rule as the media receiver: a broadcast without a count is ignored.
			int count = intent.getIntExtra("count", -1);

			if((news != null) && (shapeCountText != null) && (count != -1)){
				news.setShpCount(count);
				
				if(news.getShpCount() == 0){
					shapeCountText.setVisibility(View.INVISIBLE);
				} else {
					shapeCountText.setVisibility(View.VISIBLE);
					shapeCountText.setText(news.getShpCount() + "");
				}
			}
		}
	}
}
