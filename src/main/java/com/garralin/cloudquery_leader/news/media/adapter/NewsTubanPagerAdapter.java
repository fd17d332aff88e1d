/*
 * Shows each NewsTubanBean as a ViewPager page with its index, name, area, region, memo, creator,
 * creation date, upvote state and a status icon read from CloudDbManager. Items flagged as added
 * get editable name and memo fields plus confirm and delete controls; other items get the upvote
 * control instead. Name and memo edits are written straight back into the bean, while upvote and
 * delete-toggle clicks change the bean and call notifyDataSetChanged. Because getItemPosition
 * always returns POSITION_NONE, that call rebuilds each page from the bean values. Delete,
 * confirm, locate and upvote are passed to the optional listener by page position.
 */
package com.garralin.cloudquery_leader.news.media.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.news.bean.NewsTubanBean;

import java.util.ArrayList;
import java.util.List;

public class NewsTubanPagerAdapter extends PagerAdapter {

 private OnPageActionListener listener;
 private List<NewsTubanBean> items;

 public NewsTubanPagerAdapter(List<NewsTubanBean> items) {
  this.items = items;
 }

 /**
  * Picks one of three image resources for the locate button from the stored cloud query state.
  */
 public void updateStatusIcon(Context context, String cloudQueryId, ImageView locateButton) {
  // No query id gets the same icon as a query where every service failed.
  if (TextUtils.isEmpty(cloudQueryId)) {
   locateButton.setImageResource(2131166417);
   return;
  }
  CloudServiceRoot cloudServiceRoot = new CloudServiceRoot();
  cloudServiceRoot.setRequestId(cloudQueryId);
  StringBuffer content = new StringBuffer();
  CloudDbManager dbManager = CloudDbManager.getInstance(context);
  // When no stored record matches the id, the method returns without changing the icon, so the
  // view keeps whatever image it already had.
  boolean has = dbManager.getRootCloudQueryFromDbByRequestId(cloudServiceRoot, content);
  if (has) {
   List<String> sucList = new ArrayList<>();
   List<String> failList = new ArrayList<>();
   // State 1 counts as success and state 3 as failure; any other state counts as neither.
   for (CloudService cloudService : cloudServiceRoot.getCloudServices()) {
    if (cloudService.state == 1) {
     sucList.add(cloudService.tag);
    } else if (cloudService.state == 3) {
     failList.add(cloudService.tag);
    }
   }
   // Any success wins; otherwise all failing gives the failure icon, and a mix gives the third,
   // e.g. states 3, 3, 2 give two failures out of three and so the third icon. An empty service
   // list gives 0 == 0, so it shows the failure icon.
   if (sucList.size() > 0) {
    locateButton.setImageResource(2131166421);
   } else if (failList.size() == cloudServiceRoot.getCloudServices().size()) {
    locateButton.setImageResource(2131166417);
   } else {
    locateButton.setImageResource(2131166419);
   }
  }
 }

 public void setListener(OnPageActionListener listener) {
  this.listener = listener;
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object) {
  container.removeView((View) object);
 }

 @Override
 public int getCount() {
  return items == null ? 0 : items.size();
 }

 @Override
 public int getItemPosition(Object object) {
  // Forces every page to be destroyed and recreated on notifyDataSetChanged, which is how the vote
  // and delete-toggle clicks become visible.
  return POSITION_NONE;
 }

 @Override
 public Object instantiateItem(ViewGroup container, int position) {
  View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_newstuban, null);
  NewsItemHolder holder = new NewsItemHolder(view);
  // The index is one-based, so position 0 of five items reads "1/5".
  holder.indexText.setText((position + 1) + "/" + items.size());
  holder.nameEdit.setText(items.get(position).getName());
  // The area is shown with the 亩 unit appended.
  holder.areaText.setText(items.get(position).getArea() + "亩");
  holder.regionText.setText(items.get(position).getRegionname());
  holder.memoEdit.setText(items.get(position).getMemo());
  holder.creatorText.setText(items.get(position).getCreatorname());
  // Only the text before the first space is shown; split returns an empty array only when the time
  // is made of spaces alone, and then the raw value is shown instead.
  String[] split = items.get(position).getCreatetime().split(" ");
  if (split.length > 0) {
   holder.timeText.setText(split[0]);
  } else {
   holder.timeText.setText(items.get(position).getCreatetime());
  }
  // The upvote icon is drawn selected when myAction is 1.
  holder.upvoteIcon.setSelected(items.get(position).getMyAction() == 1);
  holder.upCountText.setText(String.valueOf(items.get(position).getUpCount()));
  // The end dividers are set INVISIBLE rather than GONE, so their space is kept and the first and
  // last pages have the same layout as the others.
  if (position > 0) {
   holder.leftDivider.setVisibility(View.VISIBLE);
  } else {
   holder.leftDivider.setVisibility(View.INVISIBLE);
  }
  if (position < items.size() - 1) {
   holder.rightDivider.setVisibility(View.VISIBLE);
  } else {
   holder.rightDivider.setVisibility(View.INVISIBLE);
  }

  updateStatusIcon(view.getContext(), items.get(position).getCloudqueryid(), holder.locateButton);

  // An added item enables both editors and shows the confirm and delete toggle, and the upvote
  // control is hidden; the else branch does the reverse.
  if (items.get(position).isAdd()) {
   holder.toggleDelButton.setVisibility(View.VISIBLE);
   holder.confirmButton.setVisibility(View.VISIBLE);
   holder.nameEdit.setEnabled(true);
   holder.memoEdit.setEnabled(true);
   holder.editIcon.setVisibility(View.VISIBLE);
   holder.memoEditIcon.setVisibility(View.VISIBLE);
   // The delete button shows only while the bean's showDel flag is set, which the toggle button
   // flips.
   if (items.get(position).isShowDel()) {
    holder.deleteButton.setVisibility(View.VISIBLE);
   } else {
    holder.deleteButton.setVisibility(View.GONE);
   }
   holder.addButton.setVisibility(View.GONE);
  } else {
   holder.toggleDelButton.setVisibility(View.GONE);
   holder.confirmButton.setVisibility(View.GONE);
   holder.nameEdit.setEnabled(false);
   holder.memoEdit.setEnabled(false);
   holder.editIcon.setVisibility(View.GONE);
   holder.memoEditIcon.setVisibility(View.GONE);
   holder.deleteButton.setVisibility(View.GONE);
   holder.addButton.setVisibility(View.VISIBLE);
  }
  // Writes each name change into the bean so the edit survives the page being rebuilt by
  // notifyDataSetChanged.
  holder.nameEdit.addTextChangedListener(new TextWatcher() {
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {

   }

   @Override
   public void afterTextChanged(Editable s) {
    items.get(position).setName(s.toString());
   }
  });
  // The memo is written back in the same way so it also survives a rebuild.
  holder.memoEdit.addTextChangedListener(new TextWatcher() {
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {

   }

   @Override
   public void afterTextChanged(Editable s) {
    items.get(position).setMemo(s.toString());
   }
  });

  holder.addButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // Toggles the vote: if myAction is 1 it becomes 0 and the count drops by one; otherwise
    // myAction becomes 1 and the count rises by one, so a count of 4 becomes 5 and the listener
    // gets isUp true.
    boolean doUp = false;
    if (items.get(position).getMyAction() == 1) {
     items.get(position).setMyAction(0);
     items.get(position).setUpCount(items.get(position).getUpCount() - 1);
    } else {
     items.get(position).setMyAction(1);
     items.get(position).setUpCount(items.get(position).getUpCount() + 1);
     doUp = true;
    }
    // The page is rebuilt from the updated bean before the listener is told.
    notifyDataSetChanged();
    if (listener != null) {
     listener.onUpvoteClick(position, doUp);
    }
   }
  });
  holder.toggleDelButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // Flipping showDel and rebuilding the page shows or hides the delete button.
    items.get(position).setShowDel(!items.get(position).isShowDel());
    notifyDataSetChanged();
   }
  });
  holder.deleteButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (listener != null) {
     listener.onDeleteClick(position);
    }
   }
  });
  holder.confirmButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (listener != null) {
     listener.onConfirmClick(position);
    }
   }
  });
  holder.locateButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (listener != null) {
     listener.onLocateClick(position);
    }
   }
  });
  container.addView(view);
  return view;
 }

 @Override
 public boolean isViewFromObject(View view, Object object) {
  return view == object;
 }

 /**
  * Each callback gets the position the page had when it was built.
  */
 public interface OnPageActionListener {
  void onDeleteClick(int pos);

  void onUpvoteClick(int pos, boolean isUp);

  void onConfirmClick(int pos);

  void onLocateClick(int pos);
 }

 /**
  * Holds the views of one page, looked up once when the page is inflated.
  */
 static class NewsItemHolder {
  private TextView indexText;        //索引，当前 / 总数
  private EditText nameEdit;        //名称
  private ImageView editIcon;        //修改图标
  private TextView regionText;        //行政区划
  private TextView areaText;      //面积
  private EditText memoEdit;        //备注
  private ImageView memoEditIcon;        //备注编辑图标
  private TextView creatorText;    //填写人
  private TextView timeText;        //填写时间
  private View addButton;
  private ImageView upvoteIcon;
  private TextView upCountText;
  private TextView confirmButton;        //确认
  private TextView toggleDelButton;        //打开、折叠删除按钮
  private TextView deleteButton;        //删除图斑
  private ImageView locateButton;        //定位
  private View leftDivider;
  private View rightDivider;

  public NewsItemHolder(View view) {
   this.indexText = view.findViewById(R.id.tv_item_newstuban_index);
   this.nameEdit = view.findViewById(R.id.edt_item_newstuban_name);
   this.editIcon = view.findViewById(R.id.iv_item_newstuban_edit);
   this.regionText = view.findViewById(R.id.tv_item_newstuban_region);
   this.areaText = view.findViewById(R.id.tv_item_newstuban_area);
   this.memoEdit = view.findViewById(R.id.edt_item_newstuban_memo);
   this.memoEditIcon = view.findViewById(R.id.iv_item_newstuban_memoedit);
   this.creatorText = view.findViewById(R.id.tv_item_newstuban_creator);
   this.timeText = view.findViewById(R.id.tv_item_newstuban_time);
   this.addButton = view.findViewById(R.id.ll_item_newstuban_add);
   this.upvoteIcon = view.findViewById(R.id.iv_item_newstuban_add);
   this.upCountText = view.findViewById(R.id.tv_item_newstuban_upcount);
   this.confirmButton = view.findViewById(R.id.tv_item_newstuban_confirm);
   this.toggleDelButton = view.findViewById(R.id.tv_item_newstuban_delete);
   this.deleteButton = view.findViewById(R.id.tv_item_newstuban_del);
   this.locateButton = view.findViewById(R.id.iv_item_newstuban_locate);
   this.leftDivider = view.findViewById(R.id.view_item_newstuban_left);
   this.rightDivider = view.findViewById(R.id.view_item_newstuban_right);
  }
 }
}
