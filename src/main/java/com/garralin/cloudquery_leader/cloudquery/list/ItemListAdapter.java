/*
 * Shows the names of HistoryItem entries in an adapter-backed list, reusing recycled rows through
 * a holder stored in each row's tag. Row text colour follows each item's selected flag, and
 * setItems swaps the whole list and asks the widget to redraw.
 */
package com.garralin.cloudquery_leader.cloudquery.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.history.model.HistoryList.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends BaseAdapter {

 private List<HistoryItem> items = new ArrayList<>();

 public ItemListAdapter(List<HistoryItem> items, Context context) {
  this.items = items;
 }

 /**
  * Replaces the list reference rather than copying it, then notifies so the widget calls getCount
  * and getView again.
  */
 public void setItems(List<HistoryItem> items) {
  this.items = items;
  notifyDataSetChanged();
 }

 @Override
 public int getCount() {
  // A null list gives zero rows.
  return items == null ? 0 : items.size();
 }

 @Override
 public Object getItem(int position) {
  return null;
 }

 @Override
 public long getItemId(int position) {
  return 0;
 }

 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {
  ItemViewHolder holder;
  // New rows are inflated against the parent without attaching, so the layout params apply;
  // recycled rows reuse the holder from their tag.
  if (convertView == null) {
   convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_itemfile, parent, false);
   holder = new ItemViewHolder(convertView);
   convertView.setTag(holder);
  } else {
   holder = (ItemViewHolder) convertView.getTag();
  }
  holder.nameText.setText(items.get(position).getName());
  // Unselected items get one colour and selected items another, set on every bind so a recycled
  // row never keeps the previous item's colour.
  if (!items.get(position).getSelected()) {
   holder.nameText.setTextColor(Color.parseColor("#ff4287ff"));
  } else {
   holder.nameText.setTextColor(Color.parseColor("#000000"));
  }
  return convertView;
 }

 /**
  * Caches the name view so findViewById runs once per inflated row.
  */
 class ItemViewHolder {

  TextView nameText;

  public ItemViewHolder(View view) {
   this.nameText = view.findViewById(R.id.tv_item_itemfile);
  }
 }
}
