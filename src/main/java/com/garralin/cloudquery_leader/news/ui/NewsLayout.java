/*
 * Shows a paged news list inside a shared container view, with sorting, keyword search, a
 * collected-only toggle and a task group filter panel. Each of these inputs ends in a call to
 * loadNews, which fetches a page on a worker thread and applies it on the UI thread. A sequence
 * counter makes sure only the newest full reload is applied. Broadcast receivers registered while
 * the views exist patch single rows in place or mark a pending reload. destroyLayout unregisters
 * them, drops the adapters and clears the list, so the next addLayout rebuilds the views from
 * scratch.
 */
package com.garralin.cloudquery_leader.news.ui;

import com.garralin.cloudquery_leader.R;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterYwlyAdapter;
import com.garralin.cloudquery_leader.news.bean.NewsBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Views are built lazily by initUI, which runs from addLayout whenever rootLayout is null. Every
 * view field is therefore null until the first add, and again after destroyLayout.
 */
public class NewsLayout extends BaseLayout {
   private NewsLayout.RefreshReceiver refreshReceiver;
   private NewsLayout.CollectStateReceiver collectReceiver;
   private NewsLayout.MediaCountReceiver mediaReceiver;
   private NewsLayout.CommentCountReceiver commentReceiver;
   private NewsLayout.ShpCountReceiver shpReceiver;
   private ViewGroup rootLayout;
   private View headerView;
   private View backButton;
   private TextView titleView;
   private View sortBar;
   private View filterButton;
   private GwEditText searchEdit;
   private View menuButton;
   private ImageView collectFilterIcon;
   private View sortButton1;
   private ImageView sortIcon1;
   private View sortButton2;
   private ImageView sortIcon2;
   private View sortButton3;
   private ImageView sortIcon3;
   private RecyclerView newsRecycler;
   private View filterPanel;
   private View filterToggle;
   private ImageView filterToggleIcon;
   private RecyclerView filterRecycler;
   private TextView resetButton;
   private TextView confirmButton;
   /**
    * Backing list of listAdapter; it is handed over in initRecycler. Rows change only after the
    * list is edited here and loadMoreAdapter is then notified.
    */
   List<NewsBean> newsItems;
   private TaskFilterYwlyAdapter filterAdapter;
   /**
    * After any sort button click, at most one of these three is not None, because each click
    * resets the other two. destroyLayout does not reset them, so a rebuilt layout starts with the
    * previous sort and its icons.
    */
   SortType timeSortType;
   SortType shapeSortType;
   SortType mediaSortType;
   /**
    * The filter that loadNews actually applies. filterTaskGroups is a separate deep copy that the
    * filter panel edits; it is copied back here only on confirm.
    */
   List<TaskGroup> allTaskGroups;
   private List<TaskGroup> filterTaskGroups;
   /**
    * One buffer handed to every logic call to collect error text. Toasts append its whole content,
    * so text from earlier calls stays in it unless the logic layer resets it.
    */
   StringBuffer errorMessage;
   boolean collectOnly;
   String keyword;
   /**
    * Raised on every full reload and reused unchanged by load-more. A response whose captured
    * value no longer matches is thrown away.
    */
   int loadSeq;
   com.wenld.multitypeadapter.CommonAdapter<NewsBean> listAdapter;
   com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2 loadMoreAdapter;
   ProgressDialog progressDialog;
   /**
    * Set by RefreshReceiver while the layout is hidden, so that showLayoutFromStack reloads once
    * on return.
    */
   private boolean pendingRefresh;

   /**
    * Only resets the state here. No views are inflated until addLayout, and no data is fetched
    * until showLayout.
    */
   public NewsLayout(Context context, ViewGroup group, ManagerHub managerHub) {
      super(context, group, managerHub);
      TimeUtil.stampToDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()), System.currentTimeMillis());
      this.newsItems = new ArrayList<NewsBean>();
      this.timeSortType = SortType.None;
      this.shapeSortType = SortType.None;
      this.mediaSortType = SortType.None;
      this.allTaskGroups = new ArrayList<TaskGroup>();
      this.filterTaskGroups = new ArrayList<TaskGroup>();
      this.errorMessage = new StringBuffer();
      this.collectOnly = false;
      this.pendingRefresh = false;
   }

   /**
    * Linear scan with a case-insensitive id compare. An empty id or an empty list gives -1, as
    * does no match. Example: id "ab" against list ids ["x", "AB"] returns 1.
    */
   private int indexOfNews(String id) {
      if(!TextUtils.isEmpty(id) && !CollectionUtil.isEmpty(this.newsItems)) {
         for(int i = 0; i < this.newsItems.size(); ++i) {
            if(id.equalsIgnoreCase(this.newsItems.get(i).getId())) {
               return i;
            }
         }
      }

      return -1;
   }

   /**
    * None and Asc both go to Desc, and Desc goes to Asc. So the first click on a column sorts
    * descending, and later clicks alternate without ever going back to None.
    */
   private SortType toggleSortType(SortType type) {
      SortType next;
      switch(type) {
      case None:
      default:
         next = SortType.Desc;
         break;
      case Asc:
         next = SortType.Desc;
         break;
      case Desc:
         next = SortType.Asc;
      }

      return next;
   }

   /**
    * Builds the task id list sent to the server. It only has entries when some groups, but not
    * all, are selected. Selecting none and selecting all both return an empty list.
    */
   private List<Integer> getSelectedTaskIds(List<TaskGroup> groups) {
      boolean partlySelected = false;
      if(groups != null) {
         int selectedCount = 0;
         Iterator countIterator = groups.iterator();

         while(countIterator.hasNext()) {
            if(((TaskGroup)countIterator.next()).isSelected) {
               ++selectedCount;
            }
         }

         // Example: 3 groups with 2 selected gives partlySelected. 3 of 3 or 0 of 3 leaves it
         // false.
         if(selectedCount > 0 && selectedCount < groups.size()) {
            partlySelected = true;
         }
      }

      ArrayList ids = new ArrayList();
      if(partlySelected) {
         Iterator iterator = groups.iterator();

         while(iterator.hasNext()) {
            TaskGroup group = (TaskGroup)iterator.next();
            if(group.isSelected) {
               // Ids that StringUtil.getInt turns into a negative number (the fallback passed here
               // is -1) are left out. Example: selected ids "4" and "x" yield [4] if "x" falls
               // back.
               Integer id = StringUtil.getInt(group.id, Integer.valueOf(-1));
               if(id.intValue() >= 0) {
                  ids.add(id);
               }
            }
         }
      }

      return ids;
   }

   /**
    * Needs rootLayout to be inflated. It fills the view fields that initRecycler, initClick and
    * initFilterLayout read afterwards.
    */
   private void initViews() {
      this.headerView = this.rootLayout.findViewById(R.id.header_view_7f080c28);
      this.headerView.setVisibility(View.VISIBLE);
      this.backButton = this.rootLayout.findViewById(R.id.back_button_7f080c09);
      this.titleView = (TextView)this.rootLayout.findViewById(R.id.title_view);
      this.titleView.setText("自然资源新闻资讯");
      this.sortBar = this.rootLayout.findViewById(R.id.sort_bar);
      this.sortBar.setVisibility(View.GONE);
      this.rootLayout.findViewById(2131233448);
      this.filterButton = this.rootLayout.findViewById(R.id.filter_button);
      this.searchEdit = (GwEditText)this.rootLayout.findViewById(R.id.search_edit_7f080aa9);
      this.collectFilterIcon = (ImageView)this.rootLayout.findViewById(R.id.collect_filter_icon);
      this.collectFilterIcon.setVisibility(View.VISIBLE);
      this.menuButton = this.rootLayout.findViewById(R.id.menu_button);
      this.menuButton.setVisibility(View.VISIBLE);
      // First-run flag for the guide popup; showGuidePopup clears it. The popup is posted so
      // menuButton has been laid out before showAsDropDown anchors to it.
      boolean needShowPop = ((Boolean)SharedPrefrencesUtil.getData(this.mContext, "user", "need_show_news_pop", Boolean.valueOf(true))).booleanValue();
      if(needShowPop) {
         this.menuButton.post(new Runnable() {
            public void run() {
               NewsLayout.this.showGuidePopup();
            }
         });
      }

      this.searchEdit.setHint("请输入关键字");
      this.updateCollectIcon();
      this.sortButton1 = this.rootLayout.findViewById(R.id.sort_button1);
      this.sortIcon1 = (ImageView)this.rootLayout.findViewById(R.id.sort_icon1);
      this.sortButton2 = this.rootLayout.findViewById(R.id.sort_button2);
      this.sortIcon2 = (ImageView)this.rootLayout.findViewById(R.id.sort_icon2);
      this.sortButton3 = this.rootLayout.findViewById(R.id.sort_button3);
      this.sortIcon3 = (ImageView)this.rootLayout.findViewById(R.id.sort_icon3);
      this.newsRecycler = (RecyclerView)this.rootLayout.findViewById(R.id.news_recycler);
      this.newsRecycler.setLayoutManager(new LinearLayoutManager(this.mContext));
      // Vertical list with a 7 dp coloured gap between news rows.
      this.newsRecycler.addItemDecoration(new ItemDecorationPowerful(1, ContextCompat.getColor(this.mContext, 2131034347), DensityUtil.dip2px(this.mContext, 7.0F)));
      // Icons are drawn from the current sort fields, which outlive destroyLayout, so a rebuilt
      // screen shows the sort that is still in effect.
      this.updateSortIcon(this.timeSortType, this.sortIcon1);
      this.updateSortIcon(this.shapeSortType, this.sortIcon2);
      this.updateSortIcon(this.mediaSortType, this.sortIcon3);
      // Looked up here so initFilterLayout can find its child views inside this panel.
      this.filterPanel = this.rootLayout.findViewById(R.id.filter_panel_7f080946);
   }

   /**
    * Does nothing unless logged in online and connected. The server call runs on a worker thread.
    * Its result code decides the outcome: 1 means now collected, 2 means now uncollected, and
    * anything else is a failure. The row's collection count is adjusted locally by one instead of
    * being fetched again.
    */
   private void toggleCollect(final int position) {
      if(this.mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(this.mContext)) {
         // The bean is taken from the list at tap time, using the position captured when the row
         // was bound.
         final NewsBean bean = this.newsItems.get(position);
         if(bean != null && !TextUtils.isEmpty(bean.getId())) {
            ThreadUtil.runOnSubThreadC(new Runnable() {
               public void run() {
                  final int result = NewsLayout.this.mApp.getSurveyLogic2().collectNews(bean.getId(), NewsLayout.this.errorMessage);
                  ThreadUtil.runOnUiThread(new Runnable() {
                     public void run() {
                        if(result != 1 && result != 2) {
                           String action;
                           // On failure the toast names the action from the bean's current state,
                           // which has not been changed yet.
                           if(bean.isCollect()) {
                              action = "取消收藏";
                           } else {
                              action = "收藏";
                           }

                           ToastUtil.showMsg(NewsLayout.this.mContext, action + "失败\n" + NewsLayout.this.errorMessage);
                        } else {
                           // Example: a count of 5 with result 1 becomes 5 and collected, shown as
                           // 6. Result 2 from 5 gives 4 and not collected.
                           if(result == 1) {
                              ToastUtil.showMsg(NewsLayout.this.mContext, "收藏成功");
                              bean.setCollect(true);
                              bean.setCollectionCount(bean.getCollectionCount() + 1);
                           } else {
                              ToastUtil.showMsg(NewsLayout.this.mContext, "取消收藏成功");
                              bean.setCollect(false);
                              bean.setCollectionCount(bean.getCollectionCount() - 1);
                           }

                           // loadMoreAdapter is null after destroyLayout. A late reply then only
                           // updates the bean and touches no view.
                           if(NewsLayout.this.loadMoreAdapter != null) {
                              NewsLayout.this.loadMoreAdapter.notifyItemChanged(position);
                           }
                        }

                     }
                  });
               }
            });
         }
      }

   }

   /**
    * Maps None to the neutral sort icon, Asc to the rising icon and Desc to the falling icon.
    */
   private void updateSortIcon(SortType type, ImageView icon) {
      int iconRes;
      switch(type) {
      case None:
      default:
         iconRes = R.mipmap.sort;
         break;
      case Asc:
         iconRes = R.mipmap.rise;
         break;
      case Desc:
         iconRes = R.mipmap.drop;
      }

      icon.setImageResource(iconRes);
   }

   /**
    * Reuses a single ProgressDialog and keeps it up while the delete runs on a worker thread. The
    * row is removed by the position captured when it was bound.
    */
   private void deleteNews(final NewsBean bean, final int position) {
      if(this.progressDialog == null) {
         this.progressDialog = new ProgressDialog(this.mContext);
      }

      Common.SetProgressDialog(this.progressDialog, 0);
      this.progressDialog.show();
      ThreadUtil.runOnSubThreadC(new Runnable() {
         public void run() {
            final boolean success = NewsLayout.this.mApp.getSurveyLogic2().delNews(bean.getId(), NewsLayout.this.errorMessage);
            ThreadUtil.runOnUiThread(new Runnable() {
               public void run() {
                  NewsLayout.this.progressDialog.dismiss();
                  if(success) {
                     ToastUtil.showMsg(NewsLayout.this.mContext, "删除成功！");
                     if(NewsLayout.this.loadMoreAdapter != null) {
                        // Removal is skipped when the adapter is gone. The list and the adapter
                        // must change together, or positions would no longer match the rows.
                        NewsLayout.this.newsItems.remove(position);
                        NewsLayout.this.loadMoreAdapter.notifyItemRemoved(position);
                        // Rebinds the rows after the removed one so their click handlers capture
                        // their new, shifted positions.
                        NewsLayout.this.loadMoreAdapter.notifyItemRangeChanged(position, NewsLayout.this.listAdapter.getItemCount());
                     }
                  } else {
                     ToastUtil.showMsg(NewsLayout.this.mContext, "删除失败：" + NewsLayout.this.errorMessage);
                  }

               }
            });
         }
      });
   }

   /**
    * Full reloads (loadMore false) ask for page 1 and replace the list. Load-more works out the
    * next page from the current size and appends. Pages are always 20 items. Nothing happens when
    * offline or not logged in online.
    */
   private void loadNews(final boolean loadMore) {
      if(this.mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(this.mContext)) {
         // The filter and sequence number are captured on the UI thread before the worker starts,
         // so later changes do not leak into this request.
         final List taskIds = this.getSelectedTaskIds(this.allTaskGroups);
         // A full reload claims a new number, which makes any request still in flight stale.
         // Load-more shares the current number, so it is dropped if a full reload starts
         // meanwhile.
         final int seq = loadMore ? this.loadSeq : ++this.loadSeq;
         ThreadUtil.runOnSubThreadC(new Runnable() {
            public void run() {
               final ArrayList result = new ArrayList();
               int page;
               if(loadMore) {
                  // Integer division: 40 items gives page 3. 45 items also gives page 3, which
                  // re-fetches the page that was partly loaded; the id check below filters out the
                  // repeats.
                  page = 1 + NewsLayout.this.newsItems.size() / 20;
               } else {
                  page = 1;
               }

               int pageNo = page;
               // Sort, keyword and collect-only fields are read on the worker thread at call time,
               // not captured beforehand.
               final boolean success = NewsLayout.this.mApp.getSurveyLogic2().getNewsList2(NewsLayout.this.collectOnly, pageNo, 20, NewsLayout.this.timeSortType, NewsLayout.this.shapeSortType, NewsLayout.this.mediaSortType, NewsLayout.this.keyword, taskIds, result, NewsLayout.this.errorMessage);
               ThreadUtil.runOnUiThread(new Runnable() {
                  public void run() {
                     // Drops results from superseded reloads. Example: typing two letters quickly
                     // starts seq 5 and then seq 6, and only the seq 6 reply is applied.
                     if(seq != NewsLayout.this.loadSeq) {
                        return;
                     }
                     boolean hasMore = false;
                     if(success) {
                        // A full reload empties the list only once a successful reply has arrived.
                        // A failure keeps the old rows visible.
                        if(!loadMore) {
                           NewsLayout.this.newsItems.clear();
                        }

                        // Collects ids already shown so a loaded item with a known id is skipped.
                        // Example: shown ids a, b with loaded b, c adds only c.
                        ArrayList ids = new ArrayList();
                        Iterator iterator = NewsLayout.this.newsItems.iterator();

                        while(iterator.hasNext()) {
                           NewsBean item = (NewsBean)iterator.next();
                           ids.add(item.getId());
                        }

                        Iterator resultIterator = result.iterator();

                        while(resultIterator.hasNext()) {
                           NewsBean loaded = (NewsBean)resultIterator.next();
                           if(!ids.contains(loaded.getId())) {
                              NewsLayout.this.newsItems.add(loaded);
                           }
                        }

                        if(NewsLayout.this.loadMoreAdapter != null) {
                           // Only a full page of 20 counts as a possible next page; fewer items
                           // mean this was the last one. loadingComplete is called only when more
                           // may follow.
                           if(result.size() == 20) {
                              hasMore = true;
                              NewsLayout.this.loadMoreAdapter.loadingComplete();
                           }

                           NewsLayout.this.loadMoreAdapter.setLoadMore(hasMore);
                           NewsLayout.this.loadMoreAdapter.notifyDataSetChanged();
                        }
                     } else {
                        ToastUtil.showMsg(NewsLayout.this.mContext, "数据获取失败：" + NewsLayout.this.errorMessage);
                        // After a failure the footer stops asking for more until a later
                        // successful full page turns it back on.
                        if(NewsLayout.this.loadMoreAdapter != null) {
                           NewsLayout.this.loadMoreAdapter.setLoadMore(false);
                        }
                     }

                  }
               });
            }
         });
      }

   }

   /**
    * Picks one of two drawables for the collect filter icon based on collectOnly.
    */
   private void updateCollectIcon() {
      ImageView icon;
      if(this.collectOnly) {
         icon = this.collectFilterIcon;
         icon.setImageResource(2131165802);
      } else {
         icon = this.collectFilterIcon;
         icon.setImageResource(2131165930);
      }

   }

   /**
    * Either way this layout is hidden first and the bean is handed to the detail layout manager.
    * Offline, the bean from the list is shown as is. Online, the full record is fetched on a
    * worker thread, and the listed bean is used if the fetch returns null.
    */
   final void openNewsDetail(final int position) {
      if(!this.mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(this.mContext)) {
         this.hiddenLayout();

         NewsBean bean = this.newsItems.get(position);
         this.mUiMgr.getNewsListMgr().setNews(bean);
      } else {
         final NewsBean listedBean = this.newsItems.get(position);
         ThreadUtil.runOnSubThreadC(new Runnable() {
            public void run() {
               final NewsBean detail = NewsLayout.this.mApp.getSurveyLogic2().getNewsById(listedBean.getId(), NewsLayout.this.errorMessage);

               ThreadUtil.runOnUiThread(new Runnable() {
                  public void run() {
                     NewsLayout.this.hiddenLayout();
                     NewsBean shown;
                     NewsDetailLayout detailLayout;
                     if(detail != null) {
                        detailLayout = NewsLayout.this.mUiMgr.getNewsListMgr();
                        shown = detail;
                     } else {
                        detailLayout = NewsLayout.this.mUiMgr.getNewsListMgr();
                        NewsBean listed = listedBean;
                        shown = listed;
                     }

                     detailLayout.setNews(shown);
                  }
               });
            }
         });
      }

   }

   /**
    * Focusable 240 by 45 dp popup dropped below menuButton. The flag is saved right away, so it is
    * shown only once even if dismissed at once.
    */
   private void showGuidePopup() {
      View popupView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_news_popup_view, (ViewGroup)null);
      PopupWindow window = new PopupWindow(popupView, DensityUtil.dip2px(this.mContext, 240.0F), DensityUtil.dip2px(this.mContext, 45.0F), true);
      window.setTouchable(true);
      // A background drawable is set so that, together with setOutsideTouchable, a tap outside
      // dismisses the popup.
      window.setBackgroundDrawable(new BitmapDrawable());
      window.setOutsideTouchable(true);
      // Returning false lets every touch reach the popup's own handling.
      window.setTouchInterceptor(new View.OnTouchListener() {
         public boolean onTouch(View view, MotionEvent event) {
            return false;
         }
      });
      window.setAnimationStyle(2131689480);
      window.showAsDropDown(this.menuButton, 0, 0);
      SharedPrefrencesUtil.saveData(this.mContext, "user", "need_show_news_pop", Boolean.valueOf(false));
   }

   /**
    * Fills target with copy() of each source group, so panel edits never touch the applied
    * selection until confirm. The target is cleared first so that it mirrors source exactly.
    */
   private void copyTaskGroups(List<TaskGroup> source, List<TaskGroup> target) {
      if(target == null) {
         target = new ArrayList();
      } else {
         target.clear();
      }

      if(source != null) {
         Iterator iterator = source.iterator();

         while(iterator.hasNext()) {
            TaskGroup group = (TaskGroup)iterator.next();
            target.add(group.copy());
         }
      }

   }

   /**
    * Registers five receivers, one per action. This runs once per initUI, and destroyLayout's
    * unregistBroadcast undoes it, so each build of the views registers exactly one set.
    */
   private void initBroadcast() {
      this.refreshReceiver = new NewsLayout.RefreshReceiver();
      this.mContext.registerReceiver(this.refreshReceiver, new IntentFilter("news.add"));
      this.collectReceiver = new NewsLayout.CollectStateReceiver();
      this.mContext.registerReceiver(this.collectReceiver, new IntentFilter("news_collect"));
      this.commentReceiver = new NewsLayout.CommentCountReceiver();
      this.mContext.registerReceiver(this.commentReceiver, new IntentFilter("news_comment"));
      this.mediaReceiver = new NewsLayout.MediaCountReceiver();
      this.mContext.registerReceiver(this.mediaReceiver, new IntentFilter("news_media"));
      this.shpReceiver = new NewsLayout.ShpCountReceiver();
      this.mContext.registerReceiver(this.shpReceiver, new IntentFilter("news_shape"));
   }

   /**
    * Wires the header controls, the sort buttons and the search box. Every path that changes what
    * is queried ends in loadNews(false).
    */
   private void initClick() {
      // An empty listener makes the root clickable, so taps on the blank area are consumed instead
      // of reaching views underneath.
      this.rootLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
         }
      });
      this.backButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            NewsLayout.this.backBtnClick();
         }
      });
      // Opens the panel and resets the working copy from the applied filter. Changes left
      // unconfirmed from an earlier visit are lost.
      this.filterButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if(NewsLayout.this.filterPanel.getVisibility() == View.GONE) {
               NewsLayout.this.filterPanel.setVisibility(View.VISIBLE);
            }

            NewsLayout.this.copyTaskGroups(NewsLayout.this.allTaskGroups, NewsLayout.this.filterTaskGroups);
            NewsLayout.this.filterAdapter.notifyDataSetChanged();
         }
      });
      this.menuButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            NewsLayout.this.mUiMgr.getNewsSearchMgr().showLayout();
         }
      });
      // Flips collected-only mode, then reloads from page 1 so the list holds only results for the
      // new mode.
      this.collectFilterIcon.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            NewsLayout layout = NewsLayout.this;
            layout.collectOnly = !layout.collectOnly;
            NewsLayout.this.updateCollectIcon();
            NewsLayout.this.loadNews(false);
         }
      });
      // Time column: clears the other two sorts and their icons, then advances its own sort (first
      // click Desc, then Asc and Desc alternately) before reloading.
      this.sortButton1.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            NewsLayout.this.shapeSortType = SortType.None;
            NewsLayout layout = NewsLayout.this;
            layout.updateSortIcon(layout.shapeSortType, NewsLayout.this.sortIcon2);
            NewsLayout.this.mediaSortType = SortType.None;
            layout = NewsLayout.this;
            layout.updateSortIcon(layout.mediaSortType, NewsLayout.this.sortIcon3);
            layout = NewsLayout.this;
            layout.timeSortType = layout.toggleSortType(layout.timeSortType);
            layout = NewsLayout.this;
            layout.updateSortIcon(layout.timeSortType, NewsLayout.this.sortIcon1);
            NewsLayout.this.loadNews(false);
         }
      });
      // Same pattern for shapeSortType and sortIcon2.
      this.sortButton2.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            NewsLayout.this.timeSortType = SortType.None;
            NewsLayout layout = NewsLayout.this;
            layout.updateSortIcon(layout.timeSortType, NewsLayout.this.sortIcon1);
            NewsLayout.this.mediaSortType = SortType.None;
            layout = NewsLayout.this;
            layout.updateSortIcon(layout.mediaSortType, NewsLayout.this.sortIcon3);
            layout = NewsLayout.this;
            layout.shapeSortType = layout.toggleSortType(layout.shapeSortType);
            layout = NewsLayout.this;
            layout.updateSortIcon(layout.shapeSortType, NewsLayout.this.sortIcon2);
            NewsLayout.this.loadNews(false);
         }
      });
      // Same pattern for mediaSortType and sortIcon3.
      this.sortButton3.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            NewsLayout.this.timeSortType = SortType.None;
            NewsLayout layout = NewsLayout.this;
            layout.updateSortIcon(layout.timeSortType, NewsLayout.this.sortIcon1);
            NewsLayout.this.shapeSortType = SortType.None;
            layout = NewsLayout.this;
            layout.updateSortIcon(layout.shapeSortType, NewsLayout.this.sortIcon2);
            layout = NewsLayout.this;
            layout.mediaSortType = layout.toggleSortType(layout.mediaSortType);
            layout = NewsLayout.this;
            layout.updateSortIcon(layout.mediaSortType, NewsLayout.this.sortIcon3);
            NewsLayout.this.loadNews(false);
         }
      });
      // Each text change starts a full reload. loadSeq keeps only the reply for the latest text.
      this.searchEdit.addTextChangedListener(new EditAfterTextChangedListenter() {
         public void afterTextChanged(Editable editable) {
            NewsLayout.this.keyword = editable.toString();
            NewsLayout.this.loadNews(false);
         }
      });
      // Clearing sets keyword to null rather than an empty string before reloading.
      this.searchEdit.setOnClearListener(new GwEditText.OnClearListener() {
         public void OnClear() {
            NewsLayout.this.keyword = null;
            NewsLayout.this.loadNews(false);
         }
      });
   }

   /**
    * Wires the filter panel. A tap on the panel itself closes it without applying changes. Reset
    * only clears the working copy, and confirm applies it.
    */
   private void initFilterClick() {
      this.filterPanel.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            NewsLayout.this.filterPanel.setVisibility(View.GONE);
         }
      });
      this.filterToggle.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            ImageView toggleIcon;
            // Collapses or expands the group list and swaps the arrow icon to match.
            if(NewsLayout.this.filterRecycler.getVisibility() == View.VISIBLE) {
               NewsLayout.this.filterRecycler.setVisibility(View.GONE);
               toggleIcon = NewsLayout.this.filterToggleIcon;
               toggleIcon.setImageResource(2131165323);
            } else {
               NewsLayout.this.filterRecycler.setVisibility(View.VISIBLE);
               toggleIcon = NewsLayout.this.filterToggleIcon;
               toggleIcon.setImageResource(2131165326);
            }

         }
      });
      this.resetButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            Iterator iterator = NewsLayout.this.filterTaskGroups.iterator();

            while(iterator.hasNext()) {
               ((TaskGroup)iterator.next()).isSelected = false;
            }

            NewsLayout.this.filterAdapter.notifyDataSetChanged();
         }
      });
      this.confirmButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // Applies the working copy, reloads page 1 with the new task ids, then closes the
            // panel.
            NewsLayout.this.copyTaskGroups(NewsLayout.this.filterTaskGroups, NewsLayout.this.allTaskGroups);
            NewsLayout.this.loadNews(false);
            NewsLayout.this.filterPanel.setVisibility(View.GONE);
         }
      });
   }

   /**
    * Loads every task group from the helper; null becomes an empty list. The adapter is bound to
    * the working copy, not to the applied list.
    */
   private void initFilterData() {
      this.allTaskGroups = AllConfigTaskInfoHelper.getHelper().getAllTaskGroup();
      if(this.allTaskGroups == null) {
         this.allTaskGroups = new ArrayList();
      }

      this.copyTaskGroups(this.allTaskGroups, this.filterTaskGroups);
      TaskFilterYwlyAdapter adapter = new TaskFilterYwlyAdapter(this.filterTaskGroups);
      this.filterAdapter = adapter;
      this.filterRecycler.setAdapter(adapter);
   }

   /**
    * Two-column grid with transparent 5 dp spacing. Needs filterPanel, which initViews sets.
    */
   private void initFilterLayout(View panel) {
      this.filterToggle = panel.findViewById(R.id.filter_toggle_7f080b6f);
      this.filterToggleIcon = (ImageView)panel.findViewById(R.id.filter_toggle_icon);
      this.filterRecycler = (RecyclerView)panel.findViewById(R.id.filter_recycler);
      this.filterRecycler.setLayoutManager(new GridLayoutManager(this.mContext, 2));
      ItemDecorationPowerful decoration = new ItemDecorationPowerful(2, Color.parseColor("#00ffffff"), DensityUtil.dip2px(this.mContext, 5.0F));
      this.filterRecycler.addItemDecoration(decoration);
      panel.findViewById(2131233638).setVisibility(View.GONE);
      this.resetButton = (TextView)panel.findViewById(R.id.reset_button);
      this.confirmButton = (TextView)panel.findViewById(R.id.confirm_button_7f080b64);
   }

   /**
    * Wraps the list adapter in LoadMoreWrapper2, which adds a footer and calls loadNews(true) when
    * more is requested. All notify calls in this class go through the wrapper.
    */
   private void initRecycler() {
      this.listAdapter = new NewsLayout.NewsAdapter(this.mContext, NewsBean.class, R.layout.layout_news_list_adapter);
      if(this.newsItems == null) {
         this.newsItems = new ArrayList();
      }

      this.listAdapter.setItems(this.newsItems);
      this.loadMoreAdapter = new com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2(this.listAdapter);
      this.loadMoreAdapter.setLoadMoreView(R.layout.layout_quick_snap_item);
      this.loadMoreAdapter.setOnLoadMoreListener((com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2.OnLoadMoreListener)(new com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2.OnLoadMoreListener() {
         public void onLoadMoreRequested() {
            NewsLayout.this.loadNews(true);
         }
      }));
      this.newsRecycler.setAdapter(this.loadMoreAdapter);
   }

   /**
    * The order matters: initViews sets the fields that the later steps read, and initFilterLayout
    * must run before initFilterClick and initFilterData because they use filterToggle,
    * filterRecycler and the buttons.
    */
   private void initUI() {
      if(this.rootLayout == null) {
         this.rootLayout = (ViewGroup)this.mInflater.inflate(R.layout.layout_news_root_layout, (ViewGroup)null);
      }

      this.initViews();
      this.initRecycler();
      this.initClick();
      this.initBroadcast();
      this.initFilterLayout(this.filterPanel);
      this.initFilterClick();
      this.initFilterData();
   }

   /**
    * Yes/no dialog. setSize is called after show, sizing it to 85% by 22%.
    */
   final void showComfrimDlg(String message, TitleMessageDialog.TitleMessageDialogListener listener) {
      TitleMessageDialog dialog = new TitleMessageDialog(this.mContext, (String)null, message, 2);
      dialog.setCallback(listener);
      dialog.setButtonTexts("否", "是");
      dialog.show();
      dialog.setSize(Double.valueOf(0.85D), Double.valueOf(0.22D));
   }

   /**
    * Unregisters each receiver that is still set and nulls its field, so calling this again does
    * nothing.
    */
   private void unregistBroadcast() {
      if(this.refreshReceiver != null) {
         this.mContext.unregisterReceiver(this.refreshReceiver);
         this.refreshReceiver = null;
      }

      if(this.collectReceiver != null) {
         this.mContext.unregisterReceiver(this.collectReceiver);
         this.collectReceiver = null;
      }

      if(this.commentReceiver != null) {
         this.mContext.unregisterReceiver(this.commentReceiver);
         this.commentReceiver = null;
      }

      if(this.mediaReceiver != null) {
         this.mContext.unregisterReceiver(this.mediaReceiver);
         this.mediaReceiver = null;
      }

      if(this.shpReceiver != null) {
         this.mContext.unregisterReceiver(this.shpReceiver);
         this.shpReceiver = null;
      }

   }

   /**
    * If rootLayout is not in the container, the views are built when missing and added filling the
    * container (-1 is MATCH_PARENT). If it is already there, it is just made visible again.
    */
   protected void addLayout() {
      if(!ViewUtil.checkViewAdded(this.mUiContainer, this.rootLayout)) {
         if(this.rootLayout == null) {
            this.initUI();
         }

         ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
         this.mUiContainer.addView(this.rootLayout, params);
      } else {
         this.rootLayout.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Leaving fully tears down the layout, then asks MainActivity to show all layers again.
    */
   public void backBtnClick() {
      super.backBtnClick();
      this.destroyLayout();
      ((MainActivity)this.mContext).showAllLayers();
   }

   /**
    * Removes the views and empties the list. Nulling the adapters makes worker replies that arrive
    * later skip every view update, and nulling rootLayout makes the next addLayout call initUI
    * again.
    */
   public void destroyLayout() {
      if(this.rootLayout != null) {
         this.mUiContainer.removeView(this.rootLayout);
         this.rootLayout = null;
      }

      if(this.newsItems != null) {
         this.newsItems.clear();
      }

      this.listAdapter = null;
      this.loadMoreAdapter = null;
      this.collectOnly = false;
      this.keyword = null;
      this.unregistBroadcast();
   }

   public void hiddenLayout() {
      if(this.rootLayout != null) {
         this.rootLayout.setVisibility(View.GONE);
      }

   }

   /**
    * False when the views are not built or are hidden.
    */
   protected boolean isVisible() {
      boolean visible;
      if(this.rootLayout != null && this.rootLayout.getVisibility() == View.VISIBLE) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   /**
    * Every direct show reloads page 1, whatever was loaded before.
    */
   public void showLayout() {
      super.showLayout();
      this.addLayout();
      this.loadNews(false);
   }

   /**
    * Returning from the back stack keeps the old list and reloads only if a refresh broadcast
    * arrived while hidden.
    */
   public void showLayoutFromStack() {
      this.addLayout();
      if(this.pendingRefresh) {
         this.loadNews(false);
         this.pendingRefresh = false;
      }

   }

   /**
    * Binds one news row. Its click handlers capture the bound position and call back into the
    * layout's delete, collect and detail methods.
    */
   class NewsAdapter extends com.wenld.multitypeadapter.CommonAdapter<NewsBean> {
      NewsAdapter(Context context, Class itemClass, int layoutId) {
         super(context, itemClass, layoutId);
      }

      protected void convert(final com.wenld.multitypeadapter.base.ViewHolder holder, final NewsBean bean, final int position) {
         final SwipeMenuLayout swipeLayout = (SwipeMenuLayout)holder.itemView;
         // Swipe-to-delete is enabled only when the logged-in user id equals the news creator id.
         // A null user id disables it.
         if(NewsLayout.this.mApp.getUserID() != null && NewsLayout.this.mApp.getUserID().equals(bean.getCreatorId())) {
            swipeLayout.setSwipeEnable(true);
            swipeLayout.setSwipeFlag(true);
         } else {
            swipeLayout.setSwipeEnable(false);
         }

         View contentView = holder.getView(R.id.content_view);
         TextView titleText = (TextView)holder.getView(R.id.title_text_7f0805c2);
         ImageView collectIcon = (ImageView)holder.getView(R.id.collect_icon);
         TextView sourceText = (TextView)holder.getView(R.id.source_text);
         TextView regionText = (TextView)holder.getView(R.id.region_text_7f0805be);
         TextView dateText = (TextView)holder.getView(R.id.date_text);
         TextView shpCountText = (TextView)holder.getView(R.id.shp_count_text);
         TextView mediaCountText = (TextView)holder.getView(R.id.media_count_text);
         TextView commentCountText = (TextView)holder.getView(R.id.comment_count_text);
         int collectRes;
         if(bean.isCollect()) {
            collectRes = 2131165926;
         } else {
            collectRes = 2131165928;
         }

         collectIcon.setImageResource(collectRes);
         String title = bean.getTitle();
         if(!TextUtils.isEmpty(title)) {
            // show only the text inside 【】 when the title has it
            int start = title.indexOf("【");
            int end = title.indexOf("】");
            // Only the first 【 and the first 】 are used. Example: "abc【X】d" shows "X", while a
            // title whose 】 comes before its 【 is shown whole.
            if(start != -1 && end != -1 && end > start) {
               title = title.substring(start + 1, end);
            }
         }

         titleText.setText(title);
         String source;
         if(TextUtils.isEmpty(bean.getSource())) {
            source = "未知来源";
         } else {
            source = bean.getSource();
         }

         sourceText.setText(source);
         String regionNames;
         if(bean.getRegionNames() == null) {
            regionNames = "";
         } else {
            regionNames = bean.getRegionNames();
         }

         regionText.setText(regionNames);
         String createTime = bean.getCreateTime();
         // Keeps the text before the first space, so "A B" shows "A". A value without a space is
         // shown unchanged.
         if(!TextUtils.isEmpty(createTime)) {
            String[] parts = createTime.split(" ");
            if(parts != null && parts.length > 0) {
               createTime = parts[0];
            }
         }

         dateText.setText(createTime);
         TextView shpView = shpCountText;
         // Counts are turned into text by appending them to an empty string.
         StringBuilder builder = new StringBuilder();
         builder.append("");
         builder.append(bean.getShpCount());
         shpView.setText(builder.toString());
         TextView mediaView = mediaCountText;
         builder = new StringBuilder();
         builder.append("");
         builder.append(bean.getMediaCount());
         mediaView.setText(builder.toString());
         TextView commentView = commentCountText;
         builder = new StringBuilder();
         builder.append("");
         builder.append(bean.getCommentCount());
         commentView.setText(builder.toString());
         Button deleteButton = (Button)holder.getView(R.id.snap_del);
         // Closes the swipe menu, asks for confirmation, and only on yes deletes the item at the
         // position bound to this row.
         deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               ((SwipeMenuLayout)holder.itemView).closeMenu();
               NewsLayout.this.showComfrimDlg("是否确定删除？", new TitleMessageDialog.TitleMessageDialogListener() {
                  public void onNegativeClick(TitleMessageDialog dialog) {
                     dialog.dismiss();
                  }

                  public void onPositiveClick(TitleMessageDialog dialog) {
                     dialog.dismiss();
                     NewsLayout.this.deleteNews(bean, position);
                  }
               });
            }
         });
         // Uses the bound position, which stays valid only while rows are rebound after list
         // changes.
         collectIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               NewsLayout.this.toggleCollect(position);
            }
         });
         contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               NewsLayout.this.openNewsDetail(position);
            }
         });
      }
   }

   /**
    * Sets the comment count of the matching row when present. A missing count extra gives -1, and
    * unknown ids or a torn-down adapter are ignored.
    */
   class CommentCountReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         int count = intent.getIntExtra("count", -1);
         String id = intent.getStringExtra("id");
         Log.i("haha", "onReceive: shape " + count);
         int index = NewsLayout.this.indexOfNews(id);
         if(index != -1 && NewsLayout.this.newsItems != null && NewsLayout.this.loadMoreAdapter != null) {
            NewsLayout.this.newsItems.get(index).setCommentCount(count);
            NewsLayout.this.loadMoreAdapter.notifyItemChanged(index);
         }

      }
   }

   /**
    * Updates only the collected flag, not the count. A missing extra counts as collected.
    */
   class CollectStateReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         boolean isCollect = intent.getBooleanExtra("isCollect", true);
         String id = intent.getStringExtra("id");
         int index = NewsLayout.this.indexOfNews(id);
         if(index != -1 && NewsLayout.this.newsItems != null && NewsLayout.this.loadMoreAdapter != null) {
            NewsLayout.this.newsItems.get(index).setCollect(isCollect);
            NewsLayout.this.loadMoreAdapter.notifyItemChanged(index);
         }

      }
   }

   /**
    * Same as the comment receiver, but updates the media count.
    */
   class MediaCountReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         int count = intent.getIntExtra("count", -1);
         String id = intent.getStringExtra("id");
         Log.i("haha", "onReceive: media " + count);
         int index = NewsLayout.this.indexOfNews(id);
         if(index != -1 && NewsLayout.this.newsItems != null && NewsLayout.this.loadMoreAdapter != null) {
            NewsLayout.this.newsItems.get(index).setMediaCount(count);
            NewsLayout.this.loadMoreAdapter.notifyItemChanged(index);
         }

      }
   }

   /**
    * Reloads right away when visible. Otherwise it leaves pendingRefresh set for
    * showLayoutFromStack.
    */
   class RefreshReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         NewsLayout.this.pendingRefresh = true;
         if(NewsLayout.this.isVisible()) {
            NewsLayout.this.loadNews(false);
            NewsLayout.this.pendingRefresh = false;
         }

      }
   }

   /**
    * Same as the comment receiver, but updates the shp count.
    */
   class ShpCountReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         int count = intent.getIntExtra("count", -1);
         String id = intent.getStringExtra("id");
         int index = NewsLayout.this.indexOfNews(id);
         if(index != -1 && NewsLayout.this.newsItems != null && NewsLayout.this.loadMoreAdapter != null) {
            NewsLayout.this.newsItems.get(index).setShpCount(count);
            NewsLayout.this.loadMoreAdapter.notifyItemChanged(index);
         }

      }
   }
}
