/*
 * Shows a pageable list of news items with three sort buttons that exclude each other, a keyword
 * search and a task-group filter panel; each of these reloads page one through LoadNewsTask.
 * Loading, deleting, collecting and detail lookups run the backend call on a worker thread through
 * ThreadUtil. Each then posts a result handler back to the UI thread, which edits newsBeans and
 * notifies loadMoreAdapter. Four broadcast receivers are registered in onCreateView and removed in
 * onDestroyView; they patch or drop the row whose id matches a broadcast. Row click listeners
 * capture the row position at bind time, so every removal is followed by a range rebind.
 */
package com.garralin.cloudquery_leader.news.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterYwlyAdapter;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;
import com.garralin.cloudquery_leader.news.bean.NewsBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.workbench.BaseLogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;

public class NewsListFragment extends BaseLogFragment {
    /**
     * Both are set from the host activity in onCreateView, so no method that uses them may run
     * before the view is created.
     */
    Context context;
    SurveyApp app;

    SingleTypeAdapter<NewsBean> newsAdapter;
    LoadMoreAdapter loadMoreAdapter;
    /**
     * Created lazily by deleteNews and reused for every later delete.
     */
    ProgressDialog progressDialog;


    /**
     * Rows behind the list. Only the receivers and the UI-thread result handlers add, remove or
     * change rows, and each change is followed by a notify on loadMoreAdapter.
     */
    List<NewsBean> newsBeans;

    /**
     * Every sort starts at None. After any sort click at most one of the three is non-None,
     * because each button resets the other two. All three are sent with every page request.
     */
    SortType primarySort;
    SortType secondarySort;
    SortType tertiarySort;
    /**
     * Search text sent with each page request: null after the clear button, otherwise the current
     * edit text, which may be empty.
     */
    String keyword;
    /**
     * Generation counter for fresh loads. Each non-append LoadNewsTask increments it, and result
     * handlers whose seq no longer matches are dropped. A late response from an older search, sort
     * or filter therefore cannot overwrite a newer one.
     */
    int loadSeq;
    /**
     * Committed group filter that page requests read. selectedTaskGroups is the working copy
     * edited in the filter panel; it reaches this list only through the confirm button.
     */
    List<TaskGroup> allTaskGroups;
    private List<TaskGroup> selectedTaskGroups;
    /**
     * Shared error buffer passed to every backend call and to the region lookup; failure toasts
     * show its contents.
     */
    StringBuffer errorMessage;

    private BaseLayout mainActivity;

    // 视图
    private ViewGroup rootView;
    private View emptyView;
    private View hiddenView;
    private View primarySortButton;
    private View secondarySortButton;
    private View tertiarySortButton;
    private RecyclerView newsRecycler;
    private ImageView primarySortIcon;
    private ImageView secondarySortIcon;
    private ImageView tertiarySortIcon;
    private GwEditText searchEdit;
    private View filterToggle;
    private View filterPanel;
    private View filterPanelHeader;
    private ImageView filterPanelArrow;
    private RecyclerView groupRecycler;
    private TextView clearText;
    private TextView confirmText;
    /**
     * Created in loadTaskGroups over selectedTaskGroups, so it is null until onCreateView has
     * finished.
     */
    private TaskFilterYwlyAdapter filterAdapter;

    //广播接收
    private CollectReceiver collectReceiver;
    private CommentReceiver commentReceiver;
    private MediaReceiver mediaReceiver;
    private ShapeReceiver shapeReceiver;

    /**
     * Starts with empty lists and every sort at None, so the first icons drawn by initView are the
     * neutral swap icon.
     */
    public NewsListFragment() {
        newsBeans = new ArrayList<>();
        primarySort = SortType.None;
        secondarySort = SortType.None;
        tertiarySort = SortType.None;
        allTaskGroups = new ArrayList<>();
        selectedTaskGroups = new ArrayList<>();
        errorMessage = new StringBuffer();

        TimeUtil.stampToDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()), System.currentTimeMillis());
    }

    // 广播接收器
    class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as collected, so only an explicit false removes the row. Any
            // broadcast without that false leaves the list unchanged.
            boolean isCollect = intent.getBooleanExtra("isCollect", true);
            String objid = intent.getStringExtra("id");
            int index = findNewsIndex(objid);
            if (index != -1 && newsBeans != null && loadMoreAdapter != null) {
                if (!isCollect) {
                    newsBeans.remove(index);
                    loadMoreAdapter.notifyItemRemoved(index);
                    // Rebinding from index onward refreshes the positions captured by row click
                    // listeners. Without it, rows below the removed one would keep indexes one too
                    // high.
                    loadMoreAdapter.notifyItemRangeChanged(index, newsAdapter.getItemCount());
                }
            }
        }
    }

    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing count arrives as -1 and is still written to the row.
            int commentCount = intent.getIntExtra("count", -1);
            String objid = intent.getStringExtra("id");
            Log.i("haha", "onReceive: shape " + commentCount);
            int index = findNewsIndex(objid);
            if (index != -1 && newsBeans != null && loadMoreAdapter != null) {
                newsBeans.get(index).setCommentCount(commentCount);
                loadMoreAdapter.notifyItemChanged(index);
            }
        }
    }

    class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As with comments, a missing count is written as -1.
            int mediaCount = intent.getIntExtra("count", -1);
            String objid = intent.getStringExtra("id");
            Log.i("haha", "onReceive: media " + mediaCount);
            int index = findNewsIndex(objid);
            if (index != -1 && newsBeans != null && loadMoreAdapter != null) {
                newsBeans.get(index).setMediaCount(mediaCount);
                loadMoreAdapter.notifyItemChanged(index);
            }
        }
    }

    class ShapeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same pattern for shape counts: find the row by id, set the count and rebind that row
            // only.
            int shpCount = intent.getIntExtra("count", -1);
            String objid = intent.getStringExtra("id");
            int index = findNewsIndex(objid);
            if (index != -1 && newsBeans != null && loadMoreAdapter != null) {
                newsBeans.get(index).setShpCount(shpCount);
                loadMoreAdapter.notifyItemChanged(index);
            }
        }
    }

    // 查找信息点更新索引
    private int findNewsIndex(String objectId) {
        // Returns the first row whose id matches, ignoring case. It returns -1 for an empty id, an
        // empty list or no match, and every receiver checks for -1 before touching the list.
        if (TextUtils.isEmpty(objectId) || CollectionUtil.isEmpty(newsBeans)) return -1;
        for (int i = 0; i < newsBeans.size(); i++) {
            if (objectId.equalsIgnoreCase(newsBeans.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    // 获取下一个排序类型
    private SortType nextSortType(SortType current) {
        // Steps None to Desc, Desc to Asc and Asc back to Desc, so repeated clicks on one button
        // never return to None. Only a click on another sort button resets it.
        switch (current) {
            case Desc:
                return SortType.Asc;
            case Asc:
                return SortType.Desc;
            case None:
            default:
                return SortType.Desc;
        }
    }

    // 获取选中的任务分组ID列表（全选或全不选时为空）
    private List<Integer> getSelectedGroupIds(List<TaskGroup> groups) {
        // An empty result means no group filter. With groups A, B and C, selecting A and C yields
        // their two ids. Selecting all three, selecting none, or passing a null list all yield an
        // empty list.
        boolean hasPartialSelection = false;
        if (groups != null) {
            int count = 0;
            for (TaskGroup group : groups) {
                if (group.isSelected) {
                    count++;
                }
            }
            hasPartialSelection = count > 0 && count < groups.size();
        }
        List<Integer> groupIds = new ArrayList<>();
        if (hasPartialSelection) {
            for (TaskGroup group : groups) {
                if (group.isSelected) {
                    // Ids below zero, including the -1 default passed here, are left out of the
                    // filter.
                    Integer groupId = StringUtil.getInt(group.id, -1);
                    if (groupId >= 0) {
                        groupIds.add(groupId);
                    }
                }
            }
        }
        return groupIds;
    }

    // 信息点更新收藏
    private void collectNews(int index) {
        // Does nothing, with no message, when not logged in online or without a network. Otherwise
        // the backend call runs on a worker thread, and CollectNewsResultHandler updates the row
        // at index.
        if (!app.isOnlineLogin()) return;
        if (!ConnectUtil.isNetworkConnected(context)) return;
        NewsBean newsBean = newsBeans.get(index);
        if (newsBean == null || TextUtils.isEmpty(newsBean.getId())) return;
        ThreadUtil.runOnSubThreadC(new CollectNewsTask(this, newsBean, index));
    }

    // 注册广播接收器
    private void registerReceivers() {
        // Each receiver listens to one action string on the activity context. Each call creates
        // new receiver objects, so it must be paired with unregisterReceivers, which onDestroyView
        // calls.
        collectReceiver = new CollectReceiver();
        context.registerReceiver(collectReceiver, new IntentFilter("news_collect"));
        commentReceiver = new CommentReceiver();
        context.registerReceiver(commentReceiver, new IntentFilter("news_comment"));
        mediaReceiver = new MediaReceiver();
        context.registerReceiver(mediaReceiver, new IntentFilter("news_media"));
        shapeReceiver = new ShapeReceiver();
        context.registerReceiver(shapeReceiver, new IntentFilter("news_shape"));
    }

    // 初始化筛选面板
    private void initFilterPanel(View panel) {
        filterPanelHeader = panel.findViewById(R.id.filter_header);
        filterPanelArrow = (ImageView) panel.findViewById(R.id.filter_arrow);
        groupRecycler = (RecyclerView) panel.findViewById(R.id.groupRecycler);
        // Group chips sit in two columns with a fully transparent 5dp spacing, and the panel's
        // operation strip is hidden.
        groupRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        groupRecycler.addItemDecoration(new ItemDecorationPowerful(2, Color.parseColor("#00ffffff"), DensityUtil.dip2px(context, 5.0f)));
        panel.findViewById(R.id.operation).setVisibility(View.GONE);
        clearText = (TextView) panel.findViewById(R.id.tv_clear);
        confirmText = (TextView) panel.findViewById(R.id.tv_confirm);
    }

    // 更新排序图标
    private void updateSortIcon(SortType type, ImageView icon) {
        // Shows an up arrow for Asc, a down arrow for Desc, and the neutral swap icon for None or
        // any other value.
        switch (type) {
            case Asc:
                icon.setImageResource(R.drawable.ic_arrow_upward_black);
                break;
            case Desc:
                icon.setImageResource(R.drawable.ic_arrow_downward_black);
                break;
            default:
                icon.setImageResource(R.drawable.ic_swap_vertical_circle_black);
                break;
        }
    }

    // 删除信息点更新
    private void deleteNews(NewsBean newsBean, int index) {
        // The dialog stays up until DeleteNewsResultHandler dismisses it on the UI thread, whether
        // the delete succeeded or failed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        Common.SetProgressDialog(progressDialog, 0);
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new DeleteNewsTask(this, newsBean, index));
    }

    // 显示确认对话框
    void showComfrimDlg(String content, TitleMessageDialog.TitleMessageDialogListener listener) {
        // The buttons read no and yes. DeleteConfirmListener dismisses the dialog itself in both
        // branches.
        TitleMessageDialog dialog = new TitleMessageDialog(context, null, content, 2);
        dialog.setCallback(listener);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }

    // 复制任务分组列表
    private void copyGroups(List<TaskGroup> source, List<TaskGroup> target) {
        // Clears the target and fills it with copies of each source group, so toggling selection
        // in one list never changes the other. A null source leaves a non-null target empty.
        if (target == null) {
            target = new ArrayList<>();
        } else {
            target.clear();
        }
        if (source == null) return;
        for (TaskGroup group : source) {
            target.add(group.copy());
        }
    }

    // 加载信息点更新列表
    private void loadNews(boolean loadMore) {
        // Like collectNews, this does nothing when offline or not logged in. With loadMore false
        // it reloads page one and replaces the list; with true it appends the next page.
        if (!app.isOnlineLogin()) return;
        if (!ConnectUtil.isNetworkConnected(context)) return;
        ThreadUtil.runOnSubThreadC(new LoadNewsTask(this, loadMore));
    }

    // 打开信息点更新详情
    final void openNewsDetail(int index) {
        // When not logged in online, or without a network, the row's list copy is shown unchanged.
        // Online, the full item is fetched by id on a worker thread, and the list copy is used
        // when that fetch returns null.
        if (!app.isOnlineLogin()) {
            mainActivity.hiddenLayout();
            mainActivity.getUiMgr().getNewsDetailMgr().showNews(newsBeans.get(index));
            return;
        } else if (!ConnectUtil.isNetworkConnected(context)) {
            mainActivity.hiddenLayout();
            mainActivity.getUiMgr().getNewsDetailMgr().showNews(newsBeans.get(index));
            return;
        }
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                NewsBean newsBean = app.getSurveyLogic2().getNewsById(newsBeans.get(index).getId(), errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.hiddenLayout();
                        NewsBean displayBean = newsBean != null ? newsBean : newsBeans.get(index);
                        mainActivity.getUiMgr().getNewsDetailMgr().showNews(displayBean);
                    }
                });
            }
        });
    }

    // 初始化筛选监听器
    private void initFilterListeners() {
        // Tapping the panel's own background hides it. Unconfirmed edits are then thrown away the
        // next time the toggle opens the panel.
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPanel.setVisibility(View.GONE);
            }
        });
        filterPanelHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header collapses or expands the group grid. The arrow points right when the
                // grid is collapsed and down when it is expanded.
                if (groupRecycler.getVisibility() == View.VISIBLE) {
                    groupRecycler.setVisibility(View.GONE);
                    filterPanelArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black);
                } else {
                    groupRecycler.setVisibility(View.VISIBLE);
                    filterPanelArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black);
                }
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear only deselects the working copy; nothing is reloaded until confirm.
                for (TaskGroup group : selectedTaskGroups) {
                    group.isSelected = false;
                }
                filterAdapter.notifyDataSetChanged();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm commits the working copy into allTaskGroups, which LoadNewsTask reads,
                // then reloads page one and hides the panel.
                copyGroups(selectedTaskGroups, allTaskGroups);
                loadNews(false);
                filterPanel.setVisibility(View.GONE);
            }
        });
    }

    // 加载任务分组列表
    private void loadTaskGroups() {
        // Reads the groups from the local config helper and treats null as empty. It then builds
        // the working copy the filter adapter shows, so groupRecycler must already be set by
        // initFilterPanel.
        allTaskGroups = AllConfigTaskInfoHelper.getHelper().getAllTaskGroup();
        if (allTaskGroups == null) {
            allTaskGroups = new ArrayList<>();
        }
        copyGroups(allTaskGroups, selectedTaskGroups);
        filterAdapter = new TaskFilterYwlyAdapter(selectedTaskGroups);
        groupRecycler.setAdapter(filterAdapter);
    }

    // 取消注册广播接收器
    private void unregisterReceivers() {
        // Each receiver is unregistered only if present and then nulled, so a second call does
        // nothing.
        if (collectReceiver != null) {
            context.unregisterReceiver(collectReceiver);
            collectReceiver = null;
        }
        if (commentReceiver != null) {
            context.unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }
        if (mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
        if (shapeReceiver != null) {
            context.unregisterReceiver(shapeReceiver);
            shapeReceiver = null;
        }
    }

    private void initClick() {
        // Opening the panel resets the working copy from the committed filter, discarding edits
        // that were never confirmed.
        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPanel.getVisibility() == View.GONE) {
                    filterPanel.setVisibility(View.VISIBLE);
                }
                copyGroups(allTaskGroups, selectedTaskGroups);
                filterAdapter.notifyDataSetChanged();
            }
        });

        // Each sort button clears the other two sorts and their icons, steps its own sort and
        // reloads page one. From the start, two clicks on this button go None to Desc to Asc.
        primarySortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondarySort = SortType.None;
                updateSortIcon(secondarySort, secondarySortIcon);
                tertiarySort = SortType.None;
                updateSortIcon(tertiarySort, tertiarySortIcon);
                primarySort = nextSortType(primarySort);
                updateSortIcon(primarySort, primarySortIcon);
                loadNews(false);
            }
        });

        secondarySortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primarySort = SortType.None;
                updateSortIcon(primarySort, primarySortIcon);
                tertiarySort = SortType.None;
                updateSortIcon(tertiarySort, tertiarySortIcon);
                secondarySort = nextSortType(secondarySort);
                updateSortIcon(secondarySort, secondarySortIcon);
                loadNews(false);
            }
        });

        tertiarySortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primarySort = SortType.None;
                updateSortIcon(primarySort, primarySortIcon);
                secondarySort = SortType.None;
                updateSortIcon(secondarySort, secondarySortIcon);
                tertiarySort = nextSortType(tertiarySort);
                updateSortIcon(tertiarySort, tertiarySortIcon);
                loadNews(false);
            }
        });

        // Each edit of the text starts a new page-one request. loadSeq makes only the newest
        // response apply.
        searchEdit.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString();
                loadNews(false);
            }
        });

        // Clearing the field sends null rather than an empty keyword.
        searchEdit.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                keyword = null;
                loadNews(false);
            }
        });
    }

    private void initRecycler() {
        // The news adapter is wrapped in LoadMoreAdapter, and every notify in this fragment goes
        // to the wrapper. Its load-more callback appends the next page.
        newsAdapter = new NewsAdapter(this, context, NewsBean.class, R.layout.item_news);
        newsAdapter.setItems(newsBeans);
        loadMoreAdapter = new LoadMoreAdapter(newsAdapter);
        loadMoreAdapter.setLoadMoreView(R.layout.item_loadmore);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNews(true)
                ;
            }
        });
        newsRecycler.setAdapter(loadMoreAdapter);
    }

    private void initView() {
        // The placeholder and hidden layout start gone, and the three sort icons are drawn from
        // the current sort fields.
        emptyView = rootView.findViewById(R.id.placeholder);
        emptyView.setVisibility(View.GONE);
        hiddenView = rootView.findViewById(R.id.hiden_layout);
        hiddenView.setVisibility(View.GONE);
        rootView.findViewById(R.id.current_date);
        searchEdit = (GwEditText) rootView.findViewById(R.id.searchEdit);
        filterToggle = rootView.findViewById(R.id.filter_toggle);
        searchEdit.setHint("请输入关键字");
        primarySortButton = rootView.findViewById(R.id.primary_sort_button);
        primarySortIcon = (ImageView) rootView.findViewById(R.id.primary_sort_icon);
        secondarySortButton = rootView.findViewById(R.id.secondary_sort_button);
        secondarySortIcon = (ImageView) rootView.findViewById(R.id.secondary_sort_icon);
        tertiarySortButton = rootView.findViewById(R.id.tertiary_sort_button);
        tertiarySortIcon = (ImageView) rootView.findViewById(R.id.tertiary_sort_icon);
        newsRecycler = (RecyclerView) rootView.findViewById(R.id.newsRecycler);
        newsRecycler.setLayoutManager(new LinearLayoutManager(context));
        newsRecycler.addItemDecoration(new ItemDecorationPowerful(1, ContextCompat.getColor(context, R.color.background), DensityUtil.dip2px(context, 7.0f)));
        updateSortIcon(primarySort, primarySortIcon);
        updateSortIcon(secondarySort, secondarySortIcon);
        updateSortIcon(tertiarySort, tertiarySortIcon);
        filterPanel = rootView.findViewById(R.id.filter_panel);
    }

    /**
     * Must be called before any row is opened, because openNewsDetail uses mainActivity to hide
     * the list layout and show the detail.
     */
    public void setActivity(BaseLayout layoutActivity) {
        mainActivity = layoutActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init steps run in a fixed order. Views come first, then the adapter, click listeners and
        // receivers. The filter panel follows, because its header, buttons and group grid must
        // exist before initFilterListeners and loadTaskGroups use them.
        super.onCreateView(inflater, container, savedInstanceState);
        context = this.getActivity();
        app = (SurveyApp) getActivity().getApplication();
        rootView = (ViewGroup) inflater.inflate(R.layout.activity_dz_task, container, false);
        initView();
        initRecycler();
        initClick();
        registerReceivers();
        initFilterPanel(filterPanel);
        initFilterListeners();
        loadTaskGroups();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the receivers here stops broadcasts from reaching this fragment once its view
        // is gone.
        unregisterReceivers();
    }

    /**
     * Binds one NewsBean per row and creates new click listeners on each bind. Those listeners
     * capture the row's position at that moment.
     */
    class NewsAdapter extends SingleTypeAdapter<NewsBean> {
        final NewsListFragment fragment;

        NewsAdapter(NewsListFragment fragment, Context context, Class<NewsBean> type, int layoutId) {
            super(context, type, layoutId);
            this.fragment = fragment;
        }

        @Override
        protected void convert(ItemViewHolder holder, final NewsBean newsBean, final int index) {
            // Swiping to the delete menu is enabled only when the logged-in user id equals the
            // item's creator id. Closing the menu on bind keeps a reused row from showing it open.
            SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.itemView;
            // 检查是否更新属于当前登录用户
            if (fragment.app.getUserID() != null && fragment.app.getUserID().equals(newsBean.getCreatorId())) {
                swipeLayout.setSwipeEnable(true);
                swipeLayout.closeMenu();
            } else {
                swipeLayout.setSwipeEnable(false);
            }

            // 绑定数据
            View rootView = holder.getView(R.id.cardview);
            TextView titleText = (TextView) holder.getView(R.id.content);
            ImageView collectIcon = (ImageView) holder.getView(R.id.collect_image_view);
            TextView sourceText = (TextView) holder.getView(R.id.tvSource);
            TextView regionText = (TextView) holder.getView(R.id.tvRegionName);
            TextView timeText = (TextView) holder.getView(R.id.tvTime);
            TextView shapeCountText = (TextView) holder.getView(R.id.tvShapecount);
            TextView mediaCountText = (TextView) holder.getView(R.id.tvMediacount);
            TextView commentText = (TextView) holder.getView(R.id.tvComment);

            // 设置收藏标签
            collectIcon.setImageResource(newsBean.isCollect() ? R.drawable.news_start2 : R.drawable.news_start1);

            // 提取标题内容
            String mainTitle = newsBean.getTitle();
            // When the title has a full-width bracket pair, only the text between the first
            // opening and first closing bracket is shown, e.g. "ab【cd】ef" becomes "cd". If either
            // bracket is missing, or the closing one comes first, the whole title is kept.
            if (!TextUtils.isEmpty(mainTitle)) {
                int bracketStart = mainTitle.indexOf("【");
                int bracketEnd = mainTitle.indexOf("】");
                if (bracketStart != -1 && bracketEnd != -1 && bracketEnd > bracketStart) {
                    mainTitle = mainTitle.substring(bracketStart + 1, bracketEnd);
                }
            }
            titleText.setText(mainTitle);

            // 设置来源
            sourceText.setText(TextUtils.isEmpty(newsBean.getSource()) ? "未知来源" : newsBean.getSource());

            // 设置行政区名称
            String regionCode = newsBean.getRegionCode();
            // A null code shows nothing. Any other code, an empty one included, goes to RegionDb
            // together with the shared errorMessage.
            if (regionCode == null) {
                regionText.setText("");
            } else {
                regionText.setText(RegionDb.getInstance(fragment.context).getRegionNameByCode(newsBean.getRegionCode(), fragment.errorMessage));
            }

            // 设置时间
            String createTime = newsBean.getCreateTime();
            // Only the text before the first space is shown, so "x y" shows "x". Text without a
            // space is shown whole.
            if (!TextUtils.isEmpty(createTime)) {
                String[] timeParts = createTime.split(" ");
                if (timeParts != null && timeParts.length > 0) {
                    createTime = timeParts[0];
                }
            }
            timeText.setText(createTime);

            // 设置统计信息
            shapeCountText.setText("" + newsBean.getShpCount());
            mediaCountText.setText("" + newsBean.getMediaCount());
            commentText.setText("" + newsBean.getCommentCount());

            // 设置交互监听
            Button deleteButton = (Button) holder.getView(R.id.btnDelete);
            // Each listener keeps this bind's index, which is why every removal elsewhere rebinds
            // the rows from the removed one onward.
            deleteButton.setOnClickListener(new DeleteClickListener(this, holder, newsBean, index));
            collectIcon.setOnClickListener(new CollectClickListener(this, index));
            rootView.setOnClickListener(new DetailClickListener(this, index));
        }

        /**
         * Closes the swipe menu and asks for confirmation; only the yes button leads to deleteNews
         * with the captured bean and index.
         */
        class DeleteClickListener implements View.OnClickListener {
            final NewsAdapter adapter;
            final ItemViewHolder holder;
            final NewsBean newsBean;
            final int index;

            DeleteClickListener(NewsAdapter adapter, ItemViewHolder holder, NewsBean newsBean, int index) {
                this.adapter = adapter;
                this.holder = holder;
                this.newsBean = newsBean;
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.itemView).close();
                adapter.fragment.showComfrimDlg("是否确定删除？", new DeleteConfirmListener(this));
            }

            class DeleteConfirmListener implements TitleMessageDialog.TitleMessageDialogListener {
                final DeleteClickListener deleteClickListener;

                DeleteConfirmListener(DeleteClickListener deleteClickListener) {
                    this.deleteClickListener = deleteClickListener;
                }

                @Override
                public void onPositiveClick(TitleMessageDialog dialog) {
                    dialog.dismiss();
                    deleteClickListener.adapter.fragment.deleteNews(deleteClickListener.newsBean, deleteClickListener.index);
                }

                @Override
                public void onNegativeClick(TitleMessageDialog dialog) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Forwards the captured row index to collectNews.
         */
        class CollectClickListener implements View.OnClickListener {
            final NewsAdapter adapter;
            final int index;

            CollectClickListener(NewsAdapter adapter, int index) {
                this.adapter = adapter;
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                adapter.fragment.collectNews(index);
            }
        }

        /**
         * Forwards the captured row index to openNewsDetail.
         */
        class DetailClickListener implements View.OnClickListener {
            final NewsAdapter adapter;
            final int index;

            DetailClickListener(NewsAdapter adapter, int index) {
                this.adapter = adapter;
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                adapter.fragment.openNewsDetail(index);
            }
        }
    }

    /**
     * The constructor runs on the calling UI thread, so seq is taken there: an append reuses the
     * current generation and a fresh load starts a new one.
     */
    class LoadNewsTask implements Runnable {
        final NewsListFragment fragment;
        final boolean loadMore;
        final int seq;

        LoadNewsTask(NewsListFragment fragment, boolean loadMore) {
            this.fragment = fragment;
            this.loadMore = loadMore;
            this.seq = loadMore ? fragment.loadSeq : ++fragment.loadSeq;
        }

        @Override
        public void run() {
            ArrayList<NewsBean> newsList = new ArrayList<>();
            // Filters, sorts and keyword are read when the worker runs, not when the task was
            // built.
            List<Integer> groupIds = getSelectedGroupIds(allTaskGroups);
            // Pages hold 20 items and are numbered from one. A fresh load asks for page 1; an
            // append with 40 rows loaded asks for 40 / 20 + 1 = 3.
            int pageNo = loadMore ? (fragment.newsBeans.size() / 20 + 1) : 1;
            boolean hasData = fragment.app.getSurveyLogic2().getNewsList2(true, pageNo, 20, fragment.primarySort, fragment.secondarySort, fragment.tertiarySort, fragment.keyword, groupIds, newsList, fragment.errorMessage);
            ThreadUtil.runOnUiThread(new LoadNewsResultHandler(this, hasData, newsList));
        }

        class LoadNewsResultHandler implements Runnable {
            final LoadNewsTask task;
            final boolean success;
            final List<NewsBean> newsList;

            LoadNewsResultHandler(LoadNewsTask task, boolean success, List<NewsBean> newsList) {
                this.task = task;
                this.success = success;
                this.newsList = newsList;
            }

            @Override
            public void run() {
                // Stale results are discarded when a fresh load began after this task was built;
                // an append from the same generation still applies.
                if (task.seq != task.fragment.loadSeq) return;
                if (success) {
                    if (!task.loadMore) {
                        // A fresh load replaces the list; an append keeps the current rows.
                        task.fragment.newsBeans.clear();
                    }
                    // Incoming items whose id is already in the list from earlier loads are
                    // skipped, so overlapping pages do not add those rows again.
                    List<String> existingIds = new ArrayList<>();
                    for (NewsBean bean : task.fragment.newsBeans) {
                        existingIds.add(bean.getId());
                    }
                    for (NewsBean news : newsList) {
                        if (!existingIds.contains(news.getId())) {
                            task.fragment.newsBeans.add(news);
                        }
                    }
                    if (task.fragment.loadMoreAdapter != null) {
                        // A full page of 20 items keeps load-more on, and a short page, e.g. 7
                        // items, turns it off. The count is taken before duplicates are dropped.
                        boolean hasMore = newsList.size() == 20;
                        if (hasMore) task.fragment.loadMoreAdapter.loadingComplete();
                        task.fragment.loadMoreAdapter.setLoadMore(hasMore);
                        task.fragment.loadMoreAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the error buffer's text is shown and load-more is turned off, so
                    // scrolling will not keep retrying.
                    ToastUtil.showMsg(task.fragment.context, "数据获取失败：" + String.valueOf(task.fragment.errorMessage));
                    if (task.fragment.loadMoreAdapter != null) {
                        task.fragment.loadMoreAdapter.setLoadMore(false);
                    }
                }
            }
        }
    }

    /**
     * Deletes by id on a worker thread; the result handler then removes the row at the index
     * captured when the delete was clicked.
     */
    class DeleteNewsTask implements Runnable {
        final NewsListFragment fragment;
        final NewsBean newsBean;
        final int index;

        DeleteNewsTask(NewsListFragment fragment, NewsBean newsBean, int index) {
            this.fragment = fragment;
            this.newsBean = newsBean;
            this.index = index;
        }

        @Override
        public void run() {
            boolean success = fragment.app.getSurveyLogic2().delNews(newsBean.getId(), fragment.errorMessage);
            ThreadUtil.runOnUiThread(new DeleteNewsResultHandler(this, success));
        }

        class DeleteNewsResultHandler implements Runnable {
            final DeleteNewsTask task;
            final boolean success;

            DeleteNewsResultHandler(DeleteNewsTask task, boolean success) {
                this.task = task;
                this.success = success;
            }

            @Override
            public void run() {
                task.fragment.progressDialog.dismiss();
                if (success) {
                    ToastUtil.showMsg(task.fragment.context, "删除成功！");
                    // Only on success is the row removed, followed by the same range rebind used
                    // elsewhere, so later rows get their new positions.
                    task.fragment.newsBeans.remove(task.index);
                    task.fragment.loadMoreAdapter.notifyItemRemoved(task.index);
                    task.fragment.loadMoreAdapter.notifyItemRangeChanged(task.index, task.fragment.newsAdapter.getItemCount());
                } else {
                    ToastUtil.showMsg(task.fragment.context, "删除失败：" + String.valueOf(task.fragment.errorMessage));
                }
            }
        }
    }

    /**
     * Sends the collect call for one item. The integer result is interpreted on the UI thread by
     * CollectNewsResultHandler.
     */
    class CollectNewsTask implements Runnable {
        final NewsListFragment fragment;
        final NewsBean newsBean;
        final int index;

        CollectNewsTask(NewsListFragment fragment, NewsBean newsBean, int index) {
            this.fragment = fragment;
            this.newsBean = newsBean;
            this.index = index;
        }

        @Override
        public void run() {
            int result = fragment.app.getSurveyLogic2().collectNews(newsBean.getId(), fragment.errorMessage);
            ThreadUtil.runOnUiThread(new CollectNewsResultHandler(this, result));
        }

        class CollectNewsResultHandler implements Runnable {
            final CollectNewsTask task;
            final int result;

            CollectNewsResultHandler(CollectNewsTask task, int result) {
                this.task = task;
                this.result = result;
            }

            @Override
            public void run() {
                // Result 1 means collected: the row is marked, its collection count goes up by
                // one, and only that row is rebound.
                if (result == 1) {
                    ToastUtil.showMsg(task.fragment.context, "收藏成功");
                    task.newsBean.setCollect(true);
                    task.newsBean.setCollectionCount(task.newsBean.getCollectionCount() + 1);
                    task.fragment.loadMoreAdapter.notifyItemChanged(task.index);
                } else if (result == 2) {
                    ToastUtil.showMsg(task.fragment.context, "取消收藏成功");
                    task.newsBean.setCollect(false);
                    task.newsBean.setCollectionCount(task.newsBean.getCollectionCount() - 1);
                    task.fragment.newsBeans.remove(task.index);
                    task.fragment.loadMoreAdapter.notifyItemRemoved(task.index);
                    task.fragment.loadMoreAdapter.notifyItemRangeChanged(task.index, task.fragment.newsAdapter.getItemCount());
                } else {
                    // Any other result is a failure. The message names the action from the row's
                    // current state: un-collect if it is already collected, collect otherwise.
                    String action = task.newsBean.isCollect() ? "取消收藏" : "收藏";
                    ToastUtil.showMsg(task.fragment.context, action + "失败\n" + String.valueOf(task.fragment.errorMessage));
                }
            }
        }
    }
}
