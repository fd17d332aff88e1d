/*
 * Lists local gallery records on two tabs, pending and uploaded, lets the user pick pending items,
 * and uploads the picked items to cloud storage. Records come from GalleryDbManager into
 * pendingGalleries and uploadedGalleries. filterAndSortData turns those into the filtered lists,
 * and setData binds them to the adapters, with pending items split into two groups on an
 * expandable list. Each Gallery's isChoice flag holds the selection and is shared by the group
 * list, the counters and getUploadGalleryList. An upload runs on a worker thread through
 * GalleryShareHelper and reports back through messageHandler on the UI thread; scrolling the
 * uploaded list to its end loads the next page the same way. onCreate must find the views before
 * wiring them and must load the data before binding it.
 */
package com.garralin.cloudquery_leader.gallery.upload;

import com.garralin.cloudquery_leader.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.PlatformActivity;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean.SortField;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean.SortInfo;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.GroupGallery;
import com.garralin.cloudquery_leader.gallery.bean.OrgNetBackEntity;
import com.garralin.cloudquery_leader.gallery.bean.UploadRecordBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ConfirmDialog2;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog.TitleMessageDialogListener;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2.ButtonListener;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 上传数据界面
 */
public class UploadActivity extends BaseActivity implements OnClickListener {

  // 消息内容
  private StringBuffer messageBuffer = new StringBuffer();
  /**
   * Set from getApplication() in onCreate; upload() checks its online-login state, and uploadData
   * passes it to startUpload.
   */
  private SurveyApp surveyApp;
  private ConfirmDialog2 loadingDialog;
  private ImageView platformButton;  //跳转至平台界面
  private TextView pendingTab; // 待上传界面
  private TextView uploadedTab; // 已上传界面
  /** UploadAdapter's mode whose rows show the type row and hide the cloud icons. */
  public static final int MODE_WITH_TYPE = 1;
  /**
   * Compared by value with currentTab and also passed to GalleryAdapter as its mode argument.
   */
  public static int tabPending = 1; // 待上传界面
  private static int tabUploaded = 2; // 已上传界面
  /**
   * Decides which pair of lists filterAndSortData, setData, sortData and the select-all button
   * work on; only the two tab listeners change it.
   */
  private int currentTab = tabPending; // 当前界面
  private LinearLayout emptyLayout; // 列表无数据的空界面
  private TextView emptyText;
  private View personalUploadButton; // 上传到个人云盘
  private View organUploadButton; // 上传到单位云盘
  /**
   * Computed in onCreate before initView reads it to enable or disable the organ upload button, so
   * that order of calls matters.
   */
  private boolean hasInstitution;
  private LinearLayout selectAllButton; // 全选按钮
  private ImageView selectAllUncheckedIcon; // 全选按钮未选中的标记
  private ImageView selectAllCheckedIcon; // 全选按钮选中的标记
  private TextView selectNumText; // 已选择的成果数量
  private TextView uploadButton; // 上传按钮
  private LinearLayout uploadedBar; // 已上传文件的全选和上传栏
  private ListView uploadedList; // 已上传
  /**
   * Both loaders add to this list, because applied records are routed by their first upload type
   * whichever query returned them.
   */
  private List<Gallery> pendingGalleries = new ArrayList<Gallery>(); // 所有本地数据（待上传）
  /**
   * Like pendingGalleries, this list can be filled by either loader; it is cleared only by a
   * refreshing loadUploadedGalleries.
   */
  private List<Gallery> uploadedGalleries = new ArrayList<Gallery>(); // 已上传的数据
  private int uploadedRead; // rows the uploaded query has given, the offset of its next page
  private GalleryAdapter pendingAdapter; // 外业成果列表的适配器
  private GalleryAdapter uploadedAdapter;
  private LinearLayout tabHeader; // 待上传界面的上传选项栏
  private ListView secondaryList; // 待上传的列表
  private View loadMoreFooter; // 加载更多的底部视图
  /**
   * Read from the launching intent with -1 as the default, and echoed back in the broadcast that
   * backHandle sends on older platforms.
   */
  private int requestCode;
  /**
   * Page size for the paging queries; each load asks for 13 rows after those its query gave before.
   */
  private static int pageSize = 13;//每次滚到底部加载项目数
  private View sortButton; // 排序按钮
  private View filterOpenButton; // 筛选按钮
  private ImageView sortIcon; // 排序标示
  private FrameLayout filterFrame; // 右边弹出的筛选界面
  private LinearLayout filterTouchBlocker; // 筛选界面布局阻止事件传递
  private View expandToggle; // 筛选界面中展开的按钮
  private LinearLayout expandPanel; // 筛选界面中展开的内容界面
  private ImageView expandIcon; // 筛选界面中展开的功能图标
  private TextView clearFilterButton; // 清除按钮
  private TextView confirmFilterButton; // 确定按钮
  private TextView declarationText; // 底部文字提示
  private TextView hiddenHintText;
  /**
   * Filter tags in the order initView adds them; the trimmed text of each tag is the string stored
   * in, and matched against, filterBean's filters.
   */
  private List<View> filterViews = new ArrayList<View>(); // 筛选界面中的筛选标签
  /**
   * Replaced with a new FilterBean on every tab switch, so filters and sort order start again from
   * the defaults of a fresh bean.
   */
  private FilterBean filterBean = new FilterBean(); // 筛选的数据
  /**
   * filterAndSortData replaces this with a new list each time; adapters keep whatever list setData
   * last handed them.
   */
  private List<Gallery> filteredUploaded = new ArrayList<Gallery>(); // 筛选后排序后的已上传的数据
  private List<Gallery> filteredPending = new ArrayList<Gallery>(); // 筛选后排序后的待上传的数据
  private UploadProgressDialog progressDialog;
  /**
   * Starts false and is first set true in onCreate after the initial load, so scroll callbacks
   * during setup request no page.
   */
  private boolean canLoadMore = false;
  private ExpandableListView groupListView; // 数据分组显示
  /**
   * Rebuilt by setData on the pending tab as exactly two groups; getUploadGalleryList and
   * refreshChooseNum read the selection from here, not from filteredPending.
   */
  private List<GroupGallery> groups = new ArrayList<GroupGallery>(); // 将数据按照不同的类型放入组中
  private GroupGalleryAdapter groupAdapter; // 适配器
  /**
   * backHandle reads this to send RESULT_OK instead of the default back behaviour.
   */
  private boolean uploadSucceeded = false; // 是否上传成功，后续用于返回上一界面后，上一界面刷新相关操作
  /**
   * Drives which select-all icon refreshSelAllView shows; true when every item of the list checked
   * is chosen, including when that list is empty.
   */
  private boolean allSelected = true; // 当前页面是否全部选中
  private RelativeLayout guideLayout;
  private TextView guideText;
  private TextView guideCloseButton;

  /**
   * Passed through Html.fromHtml in onCreate and shown only while the first-upload preference is
   * still true.
   */
  private String guideHtml = " <font color=\"#333333\">【成果提交】默认提交到您的</font>" +
      "<font color=\"#4287FF\">单位云盘</font><font color=\"#333333\">，如果是通过工作组下发的任务则会提交到对应的</font>" +
      "<font color=\"#4287FF\">工作组云盘</font><font color=\"#333333\">，您可随时登录web端查看。</font>";

  /**
   * The no-argument Handler binds to the looper of the thread that constructs the activity, the
   * main thread, so the worker threads' messages are handled where the views and lists can be
   * touched.
   */
  @SuppressLint("HandlerLeak")
  Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      // Code 11 treats the upload as finished, 12 as failed, 13 as a progress step, and 291 as the
      // signal to load the next uploaded page.
      int what = msg.what;
      switch (what) {
        // For each selected item this runs three state updates and then inserts an upload record.
        // A failed local-state, sync-state or upload-type update closes the dialog, shows the
        // message and returns at once, so later items, the record saving and the reload are
        // skipped. A failed record insert only shows a toast, and the loop carries on.
        case 11: {
          // Read from groups when the message arrives, so it is the selection still on screen at
          // that moment.
          List<Gallery> list = getUploadGalleryList();
          for (int i = 0; i < list.size(); i++) {
            boolean flag = GalleryDbManager.getInstance(UploadActivity.this).
                updateLocalState(list.get(i).getId(), true, messageBuffer);
            if (!flag) {
              progressDialog.dismiss();
              Toast.makeText(getApplicationContext(), "上传失败" + messageBuffer.toString(), Toast.LENGTH_SHORT).show();
              return;
            } else {
              flag = GalleryDbManager.getInstance(UploadActivity.this).
                  updateSyncState(list.get(i).getId(), false, messageBuffer);
              if (!flag) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "上传失败" + messageBuffer.toString(), Toast.LENGTH_SHORT).show();
                return;
              } else {
                // Only items of this gallery type get the extra upload-type update, written with
                // the value 1.
                if(list.get(i).getGalleryType() == 908){
                  flag = GalleryDbManager.getInstance(UploadActivity.this).
                      updateUploadType(list.get(i).getId(), 1, messageBuffer);
                  if(!flag){
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "上传失败" + messageBuffer.toString(), Toast.LENGTH_SHORT).show();
                    return;
                  }
                }

                //记录上传时间
                flag = GalleryDbManager.getInstance(mContext.getApplicationContext()).
                    insertUploadRecord("", list.get(i).getId(), 2, System.currentTimeMillis(), messageBuffer);

                if (!flag) {
                  progressDialog.dismiss();
                  Toast.makeText(getApplicationContext(), "上传失败" + messageBuffer.toString(), Toast.LENGTH_SHORT).show();
                }
              }
            }
          }

          // msg.obj must hold an Integer here, since the cast unboxes it. The values 1 and 2
          // handled below are the upload types that upload() is called with.
          int uploadType = (int) msg.obj;
          // For type 1 the record maps the item's id to itself; items of gallery type 908 are
          // saved with record type 3 instead of uploadType.
          if (uploadType == 1) {
            for (Gallery item : list) {
              //更新记录
              UploadRecordBean record;
              if (item.getGalleryType() == 908) {
                record = new UploadRecordBean(item.getId(), 3, System.currentTimeMillis() + "", item.getId());
              } else {
                record = new UploadRecordBean(item.getId(), uploadType, System.currentTimeMillis() + "", item.getId());
              }

              boolean upLodFlag = GalleryDbManager.getInstance(mContext).saveUploadRecord(record, messageBuffer);

              if (!upLodFlag) {
                Toast.makeText(mContext, messageBuffer.toString(), Toast.LENGTH_SHORT).show();
              }
            }
          } else if (uploadType == 2) {
            // For type 2 the new id comes from the helper's org list, matched on oldId. An item
            // with no match gets no record, and a null or empty list saves none. The break keeps
            // at most one record per item.
            List<OrgNetBackEntity> orgList = GalleryShareHelper.getInstance(mContext).getOrgNetBackList();
            if (orgList != null && orgList.size() != 0) {
              for (Gallery item : list) {
                //更新记录
                for (OrgNetBackEntity entity : orgList) {
                  if (entity.getOldId().equals(item.getId())) {
                    UploadRecordBean record;
                    if (item.getGalleryType() == 908) {
                      record = new UploadRecordBean(item.getId(), 3, System.currentTimeMillis() + "", entity.getNewId());
                    } else {
                      record = new UploadRecordBean(item.getId(), uploadType, System.currentTimeMillis() + "", entity.getNewId());
                    }
                    boolean upLodFlag = GalleryDbManager.getInstance(mContext).saveUploadRecord(record, messageBuffer);
                    if (!upLodFlag) {
                      Toast.makeText(mContext, messageBuffer.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                  }
                }
              }
            }
          }

          // After the records are written, both lists are reloaded from their first page,
          // filtered, rebound and recounted before success is announced; setData also clears every
          // choice.
          reloadGalleries(true);
          filterAndSortData(currentTab);
          setData(currentTab);
          refreshChooseNum();
          progressDialog.dismiss();
          Toast.makeText(getApplicationContext(), "上传成功！", Toast.LENGTH_SHORT).show();
          uploadSucceeded = true;
        }
        break;
        // The worker thread also fills messageBuffer before sending this code, so the toast shows
        // that text.
        case 12: {
          progressDialog.dismiss();
          Toast.makeText(getApplicationContext(), "上传失败：" + messageBuffer.toString(), Toast.LENGTH_SHORT).show();
        }
        break;
        case 13: {
          // arg1 and arg2 go straight to the progress dialog.
          progressDialog.updateProgress(msg.arg1, msg.arg2);
        }
        break;
        // Sent by the load-more thread after its delay; the next page is appended here, on the UI
        // thread that reads the lists, and the footer added for loading is taken off.
        case 291: {
          // isRefresh false appends to the existing lists instead of clearing them; applied rows
          // from this page can still land in pendingGalleries through the routing in the loader.
          loadUploadedGalleries(false);
          filterAndSortData(currentTab);
          uploadedList.removeFooterView(loadMoreFooter);
          secondaryList.removeFooterView(loadMoreFooter);
          // Re-arms LoadMoreListener, which cleared the flag before starting the delay thread, so
          // only one page is requested at a time.
          canLoadMore = true;
          if (pendingAdapter != null) {
            pendingAdapter.notifyDataSetChanged();
          }
          if (uploadedAdapter != null) {
            uploadedAdapter.setData(filteredUploaded, tabUploaded);
            uploadedAdapter.notifyDataSetChanged();
          }
        }
        break;
        default:
      }
    }
  };

  private List<SortOption> sortOptions = new ArrayList<SortOption>(); // 排序选项

  {
    sortOptions.add(new SortOption("时间从远到近", false));
    sortOptions.add(new SortOption("时间从近到远", true));
  }

  /**
   * 重新从数据库加载所有数据
   */
  private void reloadGalleries(boolean isRefresh) {
    // Each loader clears its own lists on refresh before it queries, and either loader may add to
    // both lists.
    loadUploadedGalleries(isRefresh);
    loadPendingGalleries(isRefresh);
  }

  /**
   * 加载本地数据
   */
  private void loadPendingGalleries(boolean isRefresh) {
    if(isRefresh){
      pendingGalleries.clear();
      filteredPending.clear();
    }

    // 待上传的数据
    List<Gallery> locals = new ArrayList<Gallery>();
	// The offset is the current size of pendingGalleries, which is 0 after a refresh clear; with
	// 10 items kept it asks for 13 rows starting at row 10. On failure the message is shown and
	// nothing is added.
	if (!GalleryDbManager.getInstance(this).loadGalleries(locals, new FilterBean(), false,
	    messageBuffer, false, pendingGalleries.size(), pageSize, isRefresh)) {
	    ToastUtil.showMsg(UploadActivity.this, "数据获取失败！" + messageBuffer.toString());
	    return;
	}
	// Applied records are routed by their first upload type: 1 goes to pending, any other value to
	// uploaded, and no types to both lists. Records that are not applied always go to pending.
	// saveUploadTypes runs for each applied record first, and its result is not checked.
	for(int i=0; i<locals.size(); i++){
		if(locals.get(i).isApply()){
			Gallery gallery = locals.get(i);
			GalleryDbManager.getInstance(mContext).saveUploadTypes(gallery.getId(),gallery.getUploadTypeList(),messageBuffer);
			if(CollectionUtil.isNotEmpty(gallery.getUploadTypeList())){
				if(gallery.getUploadTypeList().get(0) == 1){
					pendingGalleries.add(gallery);
				}else{
					uploadedGalleries.add(gallery);
				}
			}else{
				//没有上传类型记录时两个列表都加入
				uploadedGalleries.add(gallery);
				pendingGalleries.add(gallery);
			}
		}else{
			pendingGalleries.add(locals.get(i));
		}
	}

	// 移除不在办状态的工作任务
	for(Iterator<Gallery> iter = pendingGalleries.iterator();iter.hasNext();){
		Gallery g = iter.next();
		if(g.getGalleryType() == 908){
			if(g.getTaskState() != 1){
				iter.remove();
			}
		}
	}
  }

  /**
   * 加载已上传数据
   */
  private void loadUploadedGalleries(boolean isRefresh) {
    // 初始化已上传的数据
    if(isRefresh){
      uploadedGalleries.clear();
      filteredUploaded.clear();
      // Resetting the counter makes the next query start at the first row.
      uploadedRead = 0;
    }

    // 查询所有已上传的分享数据
    List<Gallery> uploadeds = new ArrayList<Gallery>();

	// The offset is uploadedRead, not uploadedGalleries.size(), because rows routed only to
	// pending never grow uploadedGalleries. If the first page returns 13 rows and 4 go to pending
	// only, the list holds 9 but the next query still starts at row 13.
	if (!GalleryDbManager.getInstance(this).loadGalleries(uploadeds, new FilterBean(), false, messageBuffer, true, uploadedRead,
				pageSize, isRefresh)) {
			ToastUtil.showMsg(UploadActivity.this, "数据获取失败！"
					+ messageBuffer.toString());
			return;
	}
	// Counts every returned row, whichever list it is routed to, so paging stays aligned with the
	// query.
	uploadedRead += uploadeds.size();

	// Same routing rule as in loadPendingGalleries.
	for(int i=0; i<uploadeds.size(); i++){
		if(uploadeds.get(i).isApply()){
			Gallery gallery = uploadeds.get(i);
			GalleryDbManager.getInstance(mContext).saveUploadTypes(gallery.getId(),gallery.getUploadTypeList(),messageBuffer);
			if(CollectionUtil.isNotEmpty(gallery.getUploadTypeList())){
	              if(gallery.getUploadTypeList().get(0) == 1){
	            	  pendingGalleries.add(gallery);
	              }else{
	            	  uploadedGalleries.add(gallery);
	              }
	          }else{
	              //没有上传类型记录时两个列表都加入
	              uploadedGalleries.add(gallery);
	              pendingGalleries.add(gallery);
	          }
		}else{
			pendingGalleries.add(uploadeds.get(i));
		}
	}

	// 移除不在办状态的工作任务
	for(Iterator<Gallery> iter = pendingGalleries.iterator();iter.hasNext();){
		  Gallery g = iter.next();
		  if(g.getGalleryType() == 908){
            if(g.getTaskState() != 1){
          	  iter.remove();
            }
        }
    }
  }

  /**
   * 将所有数据进行分类、筛选、排序
   */
  private void filterAndSortData(int currentTab) {
	  // Filters, sorts, then recomputes the select-all flag for the chosen tab and redraws its
	  // icon.
	  if (currentTab == tabPending) {
		  // 筛选数据
		  filteredPending.clear();
		  // filterData returns a new list, so this reassignment replaces the reference that
		  // adapters may still hold until setData passes the new one.
		  filteredPending = filterData(pendingGalleries, filterBean);
		  // 排序数据
		  sortData(filteredPending, filterBean);
		  // 更新全选状态
		  allSelected = true;
		  for (Gallery local : filteredPending) {
			  if (!local.isChoice) {
				  allSelected = false;
				  break;
			  }
		  }
		  // 刷新全选按钮
		  refreshSelAllView();
	  } else {
		  // 筛选数据
		  filteredUploaded.clear();
		  // The uploaded branch filters and sorts uploadedGalleries into a fresh filteredUploaded
		  // in the same way.
		  filteredUploaded = filterData(uploadedGalleries, filterBean);
		  // 排序数据
		  sortData(filteredUploaded, filterBean);
		  // 更新全选状态
		  allSelected = true;
		  for (int i = 0; i < filteredPending.size(); i++) {
			  if (!filteredPending.get(i).isChoice) {
				  allSelected = false;
				  break;
			  }
		  }
		  // 刷新全选按钮
		  refreshSelAllView();
	  }
  }

  /**
   * 根据筛选对数据进行筛选
   */
  private List<Gallery> filterData(List<Gallery> galleries, FilterBean filterBean) {
    List<Gallery> filteredData = new ArrayList<Gallery>();
    // With no filters selected, every item passes in its original order, copied into a new list.
    if (CollectionUtil.isEmpty(filterBean.getFilters())) {
      filteredData.addAll(galleries);
      return filteredData;
    }
    // The break stops after the first matching filter, so each gallery is added at most once and
    // the input order is kept. With filters ["实地调研", "其他"], an item of type "测试" fails the first
    // and matches the second, the catch-all for any type outside the ten named ones. An item with
    // a null type never matches.
    for (Gallery gallery : galleries) {
      for (String filter : filterBean.getFilters()) {
        String galleryType = gallery.getType();
        if (filter == null || galleryType == null) {
          continue;
        }
        // 特殊情况下筛选其他选项的数据
        if (filter.equals("其他")) {
          if (!galleryType.equals("实地调研") && !galleryType.equals("检查督导")
              && !galleryType.equals("农房审批") && !galleryType.equals("批后监管")
              && !galleryType.equals("耕地保护") && !galleryType.equals("整治项目跟踪")
              && !galleryType.equals("土地违法巡查") && !galleryType.equals("矿山违法巡查")
              && !galleryType.equals("地质灾害隐患点巡查") && !galleryType.equals("测量标志点巡查")) {
            filteredData.add(gallery);
            break;
          }
          // 普通情况下都筛选等于其中一样的数据
        } else {
          if (galleryType.equals(filter)) {
            filteredData.add(gallery);
            break;
          }
        }
      }
    }
    return filteredData;
  }

  /**
   * 返回已选择的要上传的数据
   */
  private List<Gallery> getUploadGalleryList() {
    // Walks the groups rather than the filtered lists, so only items placed in a group can be
    // uploaded; the result lists the first group's items before the second group's.
    List<Gallery> list = new ArrayList<Gallery>();
    for (GroupGallery group : groups) {
      if(group.getGalleries() != null) {
        for (Gallery gallery : group.getGalleries()) {
          if (gallery.isChoice) {
            list.add(gallery);
          }
        }
      }
    }
    return list;
  }

  private void backHandle() {
    // An open filter panel is closed first. After a successful upload the result goes back by
    // broadcast on SDK 21 and below, or by setResult otherwise, before finishing. Without an
    // upload the default back behaviour runs.
    if (filterFrame.getVisibility() == View.VISIBLE) {
      filterFrame.setVisibility(View.GONE);
    } else if (uploadSucceeded) {
      if(Build.VERSION.SDK_INT <= 21){
        Intent intent = new Intent();
        intent.setAction("com.leader.activity_for_result");
        intent.putExtra("result_code", Activity.RESULT_OK);
        intent.putExtra("request_code", requestCode);
        sendBroadcast(intent);
      }else{
        setResult(Activity.RESULT_OK, new Intent());
      }
      // 关闭自身
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onBackPressed() {
    backHandle();
  }

  private void initClick() {

	  platformButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens PlatformActivity, although initView hides this button.
			Intent intent = new Intent(mContext, PlatformActivity.class);
			startActivity(intent);
		}
	  });

    // 全选或全不选
    selectAllButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Flips the flag and its icon on both tabs, but changes item choices only for
        // filteredPending on the pending tab.
        allSelected = !allSelected;
        refreshSelAllView();

        if (currentTab == tabPending) {
          for (int i = 0; i < filteredPending.size(); i++) {
            filteredPending.get(i).isChoice = allSelected;
          }
          if (pendingAdapter != null) {
            pendingAdapter.notifyDataSetChanged();
          }
        }
      }
    });
    // 切换到待上传界面
    pendingTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Switching tabs resets the filter and the sort icon and clears every pending choice
        // before rebuilding, so no selection carries across tabs.
        currentTab = tabPending;
        refreshUploadTypeView();
        filterBean = new FilterBean();
        refreshSortTimeIv();

        for(Gallery item : pendingGalleries){
          item.isChoice = false;
        }

        filterAndSortData(currentTab);
        setData(currentTab);

      }
    });
    // 切换到已上传界面
    uploadedTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Mirrors the pending tab switch for the uploaded lists.
        currentTab = tabUploaded;
        refreshUploadTypeView();
        filterBean = new FilterBean();
        refreshSortTimeIv();

        for(Gallery item : uploadedGalleries){
          item.isChoice = false;
        }

        filterAndSortData(currentTab);
        setData(currentTab);
      }
    });
    // 上传到个人云盘
    personalUploadButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        uploadToMyWithoutSyn();
      }
    });
    // 上传到单位云盘
    organUploadButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        uploadToOrganWithoutSyn();
      }
    });
    // 设置筛选排序功能
    sortButton.setOnClickListener(this);
    // 筛选按钮
    filterOpenButton.setOnClickListener(this);
    // 筛选界面
    filterFrame.setOnClickListener(this);
    // Consuming every touch inside the panel keeps taps there from reaching filterFrame, whose
    // click closes the panel.
    filterTouchBlocker.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        return true;
      }
    });
    // 筛选界面展开/回收的按钮
    expandToggle.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (expandPanel.getVisibility() == View.VISIBLE) {
          expandPanel.setVisibility(View.GONE);
          expandIcon.setImageResource(2131165323);
        } else {
          expandPanel.setVisibility(View.VISIBLE);
          expandIcon.setImageResource(2131165326);
        }
      }
    });
    // A tag only toggles its own selected state; the filters change only when the confirm button
    // collects them.
    for (final View filterView : filterViews) {
      filterView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          filterView.setSelected(!filterView.isSelected());
        }
      });
    }
    clearFilterButton.setOnClickListener(this);
    confirmFilterButton.setOnClickListener(this);
    // 上传按钮
    uploadButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        uploadToCould();
      }
    });

    // The guide views are looked up here rather than in initView; onCreate uses them only after
    // initClick has run.
    guideLayout = (RelativeLayout)findViewById(R.id.guide_layout);
    guideText = (TextView)findViewById(R.id.guide_text);
    guideCloseButton = (TextView)findViewById(R.id.guide_close_button);
    guideCloseButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        guideLayout.setVisibility(View.GONE);
        //更新状态
        SharedPrefrencesUtil.saveData(mContext, "FRISTACTION", "fristUpload", false);
      }
    });
  }

  private void initView() {
    // Built once per activity, and neither touch outside nor back can dismiss it.
    if (loadingDialog == null) {
      loadingDialog = new ConfirmDialog2(m_Activity);
      loadingDialog.setCanceledOnTouchOutside(false);
      loadingDialog.setCancelable(false);
    }
    platformButton= (ImageView) findViewById(R.id.platform_button);
    platformButton.setVisibility(View.GONE);
    pendingTab = (TextView) findViewById(R.id.pending_tab);
    uploadedTab = (TextView) findViewById(R.id.uploaded_tab);

    emptyLayout = (LinearLayout) findViewById(R.id.empty_layout_7f08004e);
    emptyText = (TextView) findViewById(R.id.empty_text);
    View btnNearby = findViewById(R.id.btn_nearby);
    View btnPhone = findViewById(R.id.btn_phone);
    btnNearby.setVisibility(View.GONE);
    btnPhone.setVisibility(View.GONE);

    // 已上传的List
    uploadedList = (ListView) findViewById(R.id.uploaded_list);
    // 待上传的List
    secondaryList = (ListView) findViewById(R.id.secondary_list);
    // 用来显示分组以及分组名称
    groupListView = (ExpandableListView) findViewById(R.id.group_list_view);
    //上拉加载更多
    loadMoreFooter = getLayoutInflater().inflate(R.layout.activity_upload_load_more_footer, null);
    // The footer is added and removed before any adapter is set; LoadMoreListener adds it back
    // only while a page is loading.
    uploadedList.addFooterView(loadMoreFooter);
    uploadedList.setOnScrollListener(new LoadMoreListener());
    uploadedList.removeFooterView(loadMoreFooter);

    tabHeader = (LinearLayout) findViewById(R.id.tab_header);

    personalUploadButton = findViewById(R.id.personal_upload_button);
    organUploadButton = findViewById(R.id.organ_upload_button);

    declarationText = (TextView) findViewById(R.id.declaration_text);
    declarationText.setText("声明：同步数据保存在个人云盘，提交至单位的数据保存在单位云盘，其他单位和个人均无法查看");

    hiddenHintText = (TextView)findViewById(R.id.hidden_hint_text);
    hiddenHintText.setVisibility(View.GONE);

    // 有单位时才可提交到单位云盘
    if (!hasInstitution ) {
      organUploadButton.setEnabled(false);
    } else {
      organUploadButton.setEnabled(true);
    }

    selectAllButton = (LinearLayout) findViewById(R.id.select_all_button);
    selectAllUncheckedIcon = (ImageView) findViewById(R.id.select_all_unchecked_icon);
    selectAllCheckedIcon = (ImageView) findViewById(R.id.select_all_checked_icon);
    selectNumText = (TextView) findViewById(R.id.select_num_text);
    uploadButton = (TextView) findViewById(R.id.upload_button);
    uploadedBar = (LinearLayout) findViewById(R.id.uploaded_bar);
    sortButton = findViewById(R.id.sort_button);
    TextView sortText = (TextView) findViewById(R.id.sort_text_7f080bfb);
    sortIcon = (ImageView) findViewById(R.id.sort_icon_7f080b11);
    filterOpenButton = findViewById(R.id.filter_open_button);
    filterFrame = (FrameLayout) findViewById(R.id.filter_frame_7f08044c);
    filterTouchBlocker = (LinearLayout) findViewById(R.id.filter_touch_blocker);
    expandToggle = findViewById(R.id.expand_toggle);
    expandIcon = (ImageView) findViewById(R.id.expand_icon);
    // The first two tags sit outside expandPanel and the rest inside it; the last one, the
    // catch-all, is what filterData matches as "其他".
    filterViews.add((TextView) findViewById(R.id.ytj_tv_7f0810c8));
    filterViews.add((TextView) findViewById(R.id.wtj_tv_7f0810ac));
    expandPanel = (LinearLayout) findViewById(R.id.expand_panel);
    filterViews.add((TextView) findViewById(R.id.sddy_tv_7f080a90));
    filterViews.add((TextView) findViewById(R.id.jcjd_tv_7f080737));
    filterViews.add((TextView) findViewById(R.id.nfsp_tv_7f08094a));
    filterViews.add((TextView) findViewById(R.id.phjg_tv_7f0809a4));
    filterViews.add((TextView) findViewById(R.id.gdbh_tv_7f0804a7));
    filterViews.add((TextView) findViewById(R.id.zzxmgz_tv_7f0810e8));
    filterViews.add((TextView) findViewById(R.id.tdwfxc_tv_7f080bde));
    filterViews.add((TextView) findViewById(R.id.kswfxc_tv_7f08073f));
    filterViews.add((TextView) findViewById(R.id.dzzhyhxc_tv_7f080386));
    filterViews.add((TextView) findViewById(R.id.clbzxc_tv_7f08023d));
    filterViews.add((TextView) findViewById(R.id.qt_tv_7f0809f4));
    clearFilterButton = (TextView) findViewById(R.id.clear_filter_button);
    confirmFilterButton = (TextView) findViewById(R.id.confirm_filter_button);
  }

  /**
   * 刷新上传选中的图片数量
   */
  private void refreshChooseNum() {
    // Counts chosen items across both groups, so the number shown matches what
    // getUploadGalleryList would return.
    int num = 0;
    if(CollectionUtil.isNotEmpty(groups)) {
      for (GroupGallery group : groups) {
        if (group.getGalleries() != null) {
          for (Gallery gallery : group.getGalleries()) {
            if (gallery.isChoice) {
              num++;
            }
          }
        }
      }
    }
    setUploadNum(num);
  }

  /**
   * 刷新全选的标记
   */
  private void refreshSelAllView() {
    if (allSelected) {
      selectAllCheckedIcon.setVisibility(View.VISIBLE);
      selectAllUncheckedIcon.setVisibility(View.GONE);
    } else {
      selectAllCheckedIcon.setVisibility(View.GONE);
      selectAllUncheckedIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 切换排序显示的图标
   */
  private void refreshSortTimeIv() {
    // Resets the sort icon to the drop image whatever the bean's sort state is.
    sortIcon.setImageResource(R.mipmap.drop);
  }

  /**
   * 刷新上传界面
   */
  private void refreshUploadTypeView() {
    // The pending tab shows the grouped list and its header; the uploaded tab shows uploadedList
    // and its bar. secondaryList stays hidden in both, and the select-all button stays invisible.
    if (currentTab == tabPending) {
      uploadedTab.setTextColor(Color.parseColor("#2F86FA"));
      pendingTab.setTextColor(Color.parseColor("#FFFFFF"));
      pendingTab.setBackgroundResource(2131166302);
      uploadedTab.setBackgroundResource(2131166556);
      pendingTab.setEnabled(false);
      uploadedTab.setEnabled(true);
      tabHeader.setVisibility(View.VISIBLE);
      declarationText.setVisibility(View.VISIBLE);
      uploadedList.setVisibility(View.GONE);
      secondaryList.setVisibility(View.GONE);
      selectAllButton.setVisibility(View.INVISIBLE);
      groupListView.setVisibility(View.VISIBLE);
      uploadedBar.setVisibility(View.GONE);
    } else {

      uploadedTab.setTextColor(Color.parseColor("#FFFFFF"));
      pendingTab.setTextColor(Color.parseColor("#2F86FA"));
      pendingTab.setBackgroundResource(2131166303);
      uploadedTab.setBackgroundResource(2131166555);
      pendingTab.setEnabled(true);
      uploadedTab.setEnabled(false);
      tabHeader.setVisibility(View.GONE);
      declarationText.setVisibility(View.GONE);
      uploadedList.setVisibility(View.VISIBLE);
      secondaryList.setVisibility(View.GONE);
      selectAllButton.setVisibility(View.INVISIBLE);
      groupListView.setVisibility(View.GONE);
      uploadedBar.setVisibility(View.VISIBLE);
    }

  }

  /**
   * 更新数据效果
   */
  private void setData(int currentTab) {
    // The empty view is hidden first and shown again only by the branch whose filtered list is
    // empty.
    emptyLayout.setVisibility(View.GONE);
    if (currentTab == tabPending) {

      if (filteredPending.size() != 0) {
    	 tabHeader.setVisibility(View.VISIBLE);
	     groupListView.setVisibility(View.VISIBLE);
        if (pendingAdapter == null) {
          pendingAdapter = new GalleryAdapter(filteredPending,tabPending);
        } else {
          pendingAdapter.setData(filteredPending,tabPending);
        }

        //将所有数据根据类型放到不同类型的组中
        if (groupAdapter == null) {
          groups.clear();
          //根据图片的来源使用集合来进行存储
          List<Gallery> photography = new ArrayList<Gallery>();
          List<Gallery> individualPhoto = new ArrayList<Gallery>();

          // Items of type 909 with a null or empty fromId go to the first group, other 909 items
          // and all 907 items to the second, and any other type to neither group, which makes
          // those items unselectable here.
          for(Gallery gallery : filteredPending){
            gallery.isChoice = false;
            if(gallery.getGalleryType() == 909){
              //自主拍摄的图片 ""为自主拍摄，其他非空为分享
              if(gallery.getFromId() == null || gallery.getFromId().equals("")){
                photography.add(gallery);
              }else{
                individualPhoto.add(gallery);
              }
            }else if(gallery.getGalleryType() == 907){
              individualPhoto.add(gallery);
            }
          }
          //存储到group中
          GroupGallery gallery = new GroupGallery();
          gallery.setGalleries(photography);
          gallery.setGALLERY_TYPE(909);
          gallery.setGroupName("我的随手拍");

          GroupGallery gallery1 = new GroupGallery();
          gallery1.setGalleries(individualPhoto);
          gallery1.setGALLERY_TYPE(907);
          gallery1.setGroupName("分享的随手拍");

          groups.add(gallery);
          groups.add(gallery1);

          groupAdapter = new GroupGalleryAdapter(this,groups);
        }else {
          groups.clear();
          //根据图片的来源使用集合来进行存储
          List<Gallery> photography = new ArrayList<Gallery>();
          List<Gallery> individualPhoto = new ArrayList<Gallery>();

          for(Gallery gallery : filteredPending){
            gallery.isChoice = false;
            if(gallery.getGalleryType() == 909){
              //自主拍摄的图片 ""为自主拍摄，其他非空为分享
              if(gallery.getFromId() == null || gallery.getFromId().equals("")){
                photography.add(gallery);
              }else{
                individualPhoto.add(gallery);
              }
            }else if(gallery.getGalleryType() == 907){
              individualPhoto.add(gallery);
            }
          }
          //存储到group中
          GroupGallery gallery = new GroupGallery();
          gallery.setGalleries(photography);
          gallery.setGALLERY_TYPE(909);
          gallery.setGroupName("我的随手拍");

          GroupGallery gallery1 = new GroupGallery();
          gallery1.setGalleries(individualPhoto);
          gallery1.setGALLERY_TYPE(907);
          gallery1.setGroupName("分享的随手拍");

          groups.add(gallery);
          groups.add(gallery1);

          groupAdapter.setGroups(groups);
        }

        // The adapter is set again on each rebuild and every group is expanded so all items are
        // visible.
        groupListView.setAdapter(groupAdapter);
        for(int i = 0;i<groups.size();i++){
          groupListView.expandGroup(i);
        }

        //监听列表点击事件
        groupListView.setOnChildClickListener(new OnChildClickListener() {
          @Override
          public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
            GroupGallery selectGroup = groups.get(i);
            if(null != selectGroup){
              //将其他组的全部变为非选中的状态
              for(GroupGallery group : groups){
                if(!group.equals(selectGroup)){
                  group.setSelect(false);
                  List<Gallery> others = group.getGalleries();
                  if(others != null) {
                    for (Gallery gallery : others) {
                      gallery.isChoice = false;
                    }
                  }
                }
              }

              List<Gallery> galleries = selectGroup.getGalleries();
              if(galleries != null) {
                // i1 is the child's position inside the clicked group and indexes that group's
                // gallery list directly.
                Gallery gallery = galleries.get(i1);
                gallery.isChoice = !gallery.isChoice;
              }

              boolean selectGroupAll = true;
              for(Gallery gallery : galleries){
                if(!gallery.isChoice){
                  selectGroupAll = false;
                }
              }

              selectGroup.setSelect(selectGroupAll);
            }

            refreshChooseNum();
            groupAdapter.notifyDataSetChanged();
            return true;
          }
        });

        secondaryList.setAdapter(pendingAdapter);

        // Toggles an item of filteredPending by its position, then recomputes the select-all flag
        // over the whole filtered list.
        pendingAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(int position) {
            filteredPending.get(position).isChoice = !filteredPending.get(position).isChoice;
            pendingAdapter.notifyDataSetChanged();
            allSelected = true;
            for (int i = 0; i < filteredPending.size(); i++) {
              if (!filteredPending.get(i).isChoice) {
                allSelected = false;
                break;
              }
            }
            refreshSelAllView();
          }
        });
      } else {
        tabHeader.setVisibility(View.GONE);
        groupListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("您暂时没有待提交数据");
      }
    } else if (currentTab == tabUploaded) {
      tabHeader.setVisibility(View.GONE);
      // An empty filtered list shows the empty view and hides uploadedList; otherwise the adapter
      // is created once and refilled afterwards.
      if (filteredUploaded.size() != 0) {
        uploadedList.setVisibility(View.VISIBLE);
        if (uploadedAdapter == null) {
          uploadedAdapter = new GalleryAdapter(filteredUploaded, tabUploaded);
        } else {
          uploadedAdapter.setData(filteredUploaded, tabUploaded);
        }
        uploadedList.setAdapter(uploadedAdapter);
      } else {
        emptyLayout.setVisibility(View.VISIBLE);
        uploadedList.setVisibility(View.GONE);
        emptyText.setText("您暂时没有已提交数据");
      }
    }
  }

  /**
   * 进行排序数据
   */
  private void sortData(int currentTab) {
    // Sorts the current tab's filtered list in place using the current filterBean.
    if (currentTab == tabPending) {
      sortData(filteredPending, filterBean);
    } else {
      sortData(filteredUploaded, filterBean);
    }
  }

  private void sortData(List<Gallery> galleries, FilterBean filterBean) {
    // Only a last-modify-time sort with ASC or DESC reorders anything; any other field or sort
    // value leaves the list untouched.
    final SortField sortField = filterBean.getSortField();
    if (sortField == SortField.f_lastmodifytime) {
      Comparator<? super Gallery> comparator;
      if (filterBean.getSort() == SortInfo.ASC) {
        comparator = new Comparator<Gallery>() {
          @Override
          public int compare(Gallery gallery1, Gallery gallery2) {
            // Times compare as strings, so the order is lexicographic: "9" sorts after "10" in
            // ascending order.
            String str1 = StringUtil.getString(gallery1.getLastModifyTime(), "null", "");
            String str2 = StringUtil.getString(gallery2.getLastModifyTime(), "null", "");
            return str1.compareTo(str2);
          }
        };
      } else if (filterBean.getSort() == SortInfo.DESC) {
        comparator = new Comparator<Gallery>() {
          @Override
          public int compare(Gallery gallery1, Gallery gallery2) {
            String str1 = StringUtil.getString(gallery1.getLastModifyTime(), "null", "");
            String str2 = StringUtil.getString(gallery2.getLastModifyTime(), "null", "");
            return str2.compareTo(str1);
          }
        };
      } else {
        return;
      }

      // Collections.sort is stable, so items with equal times keep their filtered order.
      Collections.sort(galleries, comparator);
    }

  }

  @Override
  public void onClick(View v) {
	  // With no sort field yet, or with the name field, the next press sorts ascending; after that
	  // each press swaps ascending and descending. The field is then forced to last-modify time,
	  // and setData rebuilds the lists, which also clears the selection.
	  if (v == sortButton) {
		  // 按时间排序，切换升序/降序
		  if (filterBean.getSortField() == null) {
			  sortIcon.setImageResource(R.mipmap.rise);
			  filterBean.setSort(SortInfo.ASC);
		  } else {
			  if (filterBean.getSortField() == SortField.f_lastmodifytime) {
				  if (filterBean.getSort() == SortInfo.ASC) {
					  filterBean.setSort(SortInfo.DESC);
					  sortIcon.setImageResource(R.mipmap.drop);
				  } else {
					  filterBean.setSort(SortInfo.ASC);
					  sortIcon.setImageResource(R.mipmap.rise);
				  }
			  } else if (filterBean.getSortField() == SortField.f_name) {
				  sortIcon.setImageResource(R.mipmap.rise);
				  filterBean.setSort(SortInfo.ASC);
			  }
		  }
		  filterBean.setSortField(SortField.f_lastmodifytime);
		  sortData(currentTab);
		  setData(currentTab);
	  } else if (v == filterOpenButton) {
		  // Before the panel opens, the tags are reset to match the bean's filters by trimmed
		  // text, so unconfirmed taps from last time are discarded.
		  if (filterFrame.getVisibility() == View.GONE) {
			  // 更新筛选界面的显示
			  if (this.filterBean != null) {
				  for (View filterView : filterViews) {
					  filterView.setSelected(false);
				  }

				  List<String> filters = this.filterBean.getFilters();
				  if (filters != null) {
					  for (String filter : filters) {
						  for (View filterView : filterViews) {
							  if (filter.equals(((TextView) filterView).getText().toString().trim())) {
								  filterView.setSelected(true);
								  break;
							  }
						  }
					  }
				  }
			  }
			  filterFrame.setVisibility(View.VISIBLE);
		  }
	  } else if (v == filterFrame) {
		  // 点击空白的地方，筛选框回收
		  if (filterFrame.getVisibility() == View.VISIBLE) {
			  filterFrame.setVisibility(View.GONE);
		  }
	  } else if (v == clearFilterButton) {
		  // 清除筛选器选中的状态
		  for (View filterView : filterViews) {
			  filterView.setSelected(false);
		  }
	  } else if (v == confirmFilterButton) {
		  // 更新筛选器的数据
		  List<String> filters = new ArrayList<String>();
		  for (View filterView : filterViews) {
			  if (filterView.isSelected()) {
				  filters.add(((TextView) filterView).getText().toString().trim());
			  }
		  }
		  filterBean.setFilters(filters);
		  // 隐藏筛选器
		  filterFrame.setVisibility(View.GONE);
		  filterAndSortData(currentTab);
		  setData(currentTab);
	  }

  }

  /**
   * 上传判断
   */
  private void upload(final int uploadType, final boolean isSync) {

    // Checks run in order: online login, network, a non-empty selection, then a confirmation when
    // some selected items lack field photos. Only the last check can ask the user before
    // uploading.
    if(!surveyApp.isOnlineLogin()) {
      ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
    }else if(!ConnectUtil.isNetworkConnected(mContext)){
      ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
    }else if (getUploadGalleryList().size() == 0) {
      ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
    } else if (GalleryDbManager.getInstance(mContext).hasUncollectedPhotos(getUploadGalleryList())) {
      final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null,
          "有部分随手拍任务未采集实地照片,\n是否提交？", 2);
      dialog.setCallback(new TitleMessageDialogListener() {
        @Override
        public void onPositiveClick(TitleMessageDialog titleDialog) {
          dialog.dismiss();
          uploadData(uploadType, isSync);
        }

        @Override
        public void onNegativeClick(TitleMessageDialog titleDialog) {
          titleDialog.dismiss();
        }
      });
      dialog.show();
      // The size is applied after show(), once the dialog's window exists.
      dialog.setSize(0.9, 0.23);
    } else {
      uploadData(uploadType, isSync);
    }
  }

  private void uploadData(final int uploadType, final boolean isSync) {
    // A new non-cancelable progress dialog is made for each upload. Preparing and uploading run on
    // a worker thread, which also reads the selection from groups; a failed prepare sends code 12,
    // and startUpload receives messageHandler to report back.
    progressDialog = new UploadProgressDialog(mContext);
    String hintText = " <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">";
    hintText += "云端";
    hintText += "</font>";
    progressDialog.setTitle(Html.fromHtml(hintText));
    progressDialog.setShowHeader(true);
    progressDialog.setCancelable(false);
    progressDialog.show();
    progressDialog.setActionVisible(false);
    new Thread(new Runnable() {

      @Override
      public void run() {
        boolean prepare = GalleryShareHelper.getInstance(UploadActivity.this).prepareUpload(
            messageBuffer, null, getUploadGalleryList(), null);
        if (!prepare) {
          Message message = new Message();
          message.what = 12;
          message.obj = messageBuffer.toString();
          messageHandler.sendMessage(message);
          return;
        }
        GalleryShareHelper.getInstance(UploadActivity.this).startUpload(surveyApp, null, uploadType,
            isSync, getUploadGalleryList(), null, messageHandler, messageBuffer);
      }
    }).start();

  }

  /**
   * 上传按钮点击事件，根据所选数据的类型进行不同的上传
   */
  private void uploadToCould() {
    // The route follows the gallery type of the first selected item only, and a type outside the
    // three checked does nothing.
    if(getUploadGalleryList().size() == 0){
      ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
      return;
    }

    Gallery gallery = getUploadGalleryList().get(0);
    if (gallery.getGalleryType() == 907
        || gallery.getGalleryType() == 909 ) {
      uploadToOrganWithSyn();
    } else if (gallery.getGalleryType() == 908) {
      uploadToWorkSpaceSyn();
    }
  }

  /**
   * 上传到个人云盘，不同步
   */
  private void uploadToMyWithoutSyn() {
    if (getUploadGalleryList().size() == 0) {
      ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
      return;
    }

    // Confirming uploads with type 1 and no sync; the dialog is widened to the display width after
    // it is shown.
    final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext, "工作组", "工作组可查看提交的任务！");
    dialog.show();
    WindowManager windowManager = getWindowManager();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = windowManager.getDefaultDisplay().getWidth();
    dialog.getWindow().setAttributes(lp);

    dialog.setLeftButtonText("取消");
    dialog.setRightButtonText("确定");
    dialog.setListener(new ButtonListener() {
      @Override
      public void onRightButtonClick() {
        dialog.dismiss();
        upload(1,false);
      }

      @Override
      public void onLeftButtonClick() {
        dialog.dismiss();
      }
    });
  }

  /**
   * 上传到单位云盘并同步
   */
  private void uploadToOrganWithSyn() {
    // Confirming uploads with type 2 and sync on.
    if (getUploadGalleryList().size() == 0) {
      ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
      return;
    }

    final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext,
        "",
        Html.fromHtml(" <font color=\"#333333\">" +
            "是否将随手拍上传到云盘？" +
            "</font>"));

    dialog.show();
    WindowManager windowManager = getWindowManager();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = windowManager.getDefaultDisplay().getWidth();
    dialog.getWindow().setAttributes(lp);

    dialog.setLeftButtonText("取消");
    dialog.setRightButtonText("确定");
    dialog.setListener(new ButtonListener() {
      @Override
      public void onRightButtonClick() {
        dialog.dismiss();
        upload(2,true);
      }

      @Override
      public void onLeftButtonClick() {
        dialog.dismiss();
      }
    });
  }

  /**
   * 上传到单位云盘，不同步
   */
  private void uploadToOrganWithoutSyn() {
    // Confirming uploads with type 2 and sync off.
    if (getUploadGalleryList().size() == 0) {
      ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
      return;
    }

    final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext,
        "",
        Html.fromHtml(" <font color=\"#333333\">" +
            "是否将随手拍上传到云盘？" +
            "</font>"));

    dialog.show();
    WindowManager windowManager = getWindowManager();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = windowManager.getDefaultDisplay().getWidth();
    dialog.getWindow().setAttributes(lp);

    dialog.setLeftButtonText("取消");
    dialog.setRightButtonText("确定");
    dialog.setListener(new ButtonListener() {
      @Override
      public void onRightButtonClick() {
        dialog.dismiss();
        upload(2,false);
      }

      @Override
      public void onLeftButtonClick() {
        dialog.dismiss();
      }
    });
  }

  /**
   * 上传工作任务
   */
  private void uploadToWorkSpaceSyn() {
    // Confirming uploads with type 2 and sync off, the same call as the organ upload without sync.
    if (getUploadGalleryList().size() == 0) {
      ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
      return;
    }

    final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext, "提交外业成果",
        "是否将任务上传到云端？");
    dialog.show();
    WindowManager windowManager = getWindowManager();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = windowManager.getDefaultDisplay().getWidth();
    dialog.getWindow().setAttributes(lp);
    dialog.setLeftButtonText("取消");
    dialog.setRightButtonText("确定");
    dialog.setListener(new ButtonListener() {
      @Override
      public void onRightButtonClick() {
        dialog.dismiss();
        upload(2,false);
      }

      @Override
      public void onLeftButtonClick() {
        dialog.dismiss();
      }
    });
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upload);
    setTitle("提交外业成果");
    m_back.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        backHandle();
      }
    });

    surveyApp = (SurveyApp) getApplication();
    // hasInstitution becomes true only for an account with a non-empty institution; a non-null
    // empty institution leaves it at its default false.
    if(surveyApp.getMyAccount() != null && surveyApp.getMyAccount().institution != null){
      if(!surveyApp.getMyAccount().institution.equals(""))
        hasInstitution = true;
    }else{
      hasInstitution = false;
    }

    requestCode = getIntent().getIntExtra("request_code", -1);

    // Views must be found before listeners are set, and data must be loaded and filtered before
    // setData binds it; load-more is enabled only after that first load.
    initView();
    initClick();
    reloadGalleries(true);
    filterAndSortData(currentTab);
    canLoadMore = true;
    setData(currentTab);

    // The guide swallows all touches while shown, so nothing below it reacts until its close
    // button is pressed.
    if((Boolean) SharedPrefrencesUtil.getData(this, "FRISTACTION","fristUpload",true)){
      guideLayout.setOnTouchListener(new OnTouchListener(){
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          return true;
        }
      });
      guideLayout.setVisibility(View.VISIBLE);
      guideText.setText(Html.fromHtml(guideHtml));
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 排序列表项类
   */
  private static class SortOption {

    public SortOption(String title, boolean descending) {
    }
  }

  /**
   * 刷新已选择的条目数目
   */
  public void setUploadNum(int num) {
    // The null check lets this run before initView has found the view.
    if (selectNumText != null) {
      selectNumText.setText("选择：" + num);
    }
  }

  /**
   * 上拉刷新数据加载
   */
  public final class LoadMoreListener implements AbsListView.OnScrollListener {
    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
      // Fires when the last visible row is the final one: with 13 rows the last visible position
      // 12 plus one equals 13. It checks uploadedList whichever list scrolled, and fires even when
      // a short list fits on screen.
      if(uploadedList.getLastVisiblePosition() + 1 == totalCount) {
        if (canLoadMore) {
          // canLoadMore is set true again once the page is in (message 291).
          canLoadMore = false;//一个周期请求一次数据，防止滚动过程中重复请求数据
          // The footer is shown on both lists while the page loads, and handling code 291 removes
          // it from both.
          secondaryList.addFooterView(loadMoreFooter);
          uploadedList.addFooterView(loadMoreFooter);

          // The thread waits one second and then posts 291. An interrupt only prints its trace,
          // and the message is still sent.
          new Thread() {
            @Override
            public void run() {
              super.run();
              try {
                //延迟1秒
                Thread.sleep(1000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              // The handler loads the next page, after the rows the uploaded query has given, and
              // rebinds on code 291.
              Message message = new Message();
              message.what = 291;
              messageHandler.sendMessage(message);
            }
          }.start();
        }
      }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Only logs the new scroll state; paging is driven by onScroll.
      Log.i("加载状态","---->"+scrollState);
    }
  }
}
