/*
 * Builds one ViewPager page per PoiRecord showing its name and id, with an icon that reports the
 * record to an item-click listener and left/right arrows that report the page position to a move
 * listener. Both listeners are optional and are read only when a click happens, so they may be set
 * before or after pages exist. Pages are keyed by their own root view, which destroyItem removes
 * and isViewFromObject matches by identity.
 */
package com.garralin.cloudquery_leader.cloudquery.list;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.history.model.PoiRecord;

import java.util.List;

public class CloudPagerAdapter extends PagerAdapter {

 private OnItemClickListener itemClickListener;
 private OnMoveListener actionListener;
 private List<PoiRecord> items;

 public CloudPagerAdapter(List<PoiRecord> items) {
  this.items = items;
 }

 public void setItemClickListener(OnItemClickListener listener) {
  this.itemClickListener = listener;
 }

 public void setActionListener(OnMoveListener listener) {
  this.actionListener = listener;
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object) {
  container.removeView((View) object);
 }

 @Override
 public int getCount() {
  // A null list is treated as empty, so the pager shows no pages.
  return items == null ? 0 : items.size();
 }

 @Override
 public Object instantiateItem(ViewGroup container, final int position) {
  View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_cloud_pager, null);
  TextView idText = view.findViewById(R.id.tv_itemcloud_id);
  TextView nameText = view.findViewById(R.id.tv_itemcloud_name);
  ImageView itemButton = view.findViewById(R.id.iv_itemcloud_icon);
  ImageView leftArrow = view.findViewById(R.id.iv_itemcloud_leftarrow);
  ImageView rightArrow = view.findViewById(R.id.iv_itemcloud_rightarrow);
  // A single record is both first and last page, so both arrows are hidden and no move can be
  // requested.
  if (position == 0) {
   leftArrow.setVisibility(View.GONE);
  }
  if (position == items.size() - 1) {
   rightArrow.setVisibility(View.GONE);
  }
  nameText.setText(items.get(position).getName());
  idText.setText(items.get(position).getId());
  itemButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // With no listener set the click does nothing.
    if (itemClickListener != null) {
     itemClickListener.onItemClick(v, items.get(position));
    }
   }
  });
  leftArrow.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (actionListener != null) {
     // The position is fixed when the page is built; the left arrow maps to onMoveUp and the right
     // arrow to onMoveDown.
     actionListener.onMoveUp(position);
    }
   }
  });
  rightArrow.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    if (actionListener != null) {
     actionListener.onMoveDown(position);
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
  * Receives the page position of the arrow that was tapped; reordering the list is left to the
  * implementer.
  */
 public interface OnMoveListener {
  void onMoveUp(int pos);

  void onMoveDown(int pos);
 }

 public interface OnItemClickListener {
  void onItemClick(View view, PoiRecord item);
 }
}
