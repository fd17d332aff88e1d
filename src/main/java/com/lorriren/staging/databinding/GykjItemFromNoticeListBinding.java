/*
 * Declares the view fields and the NoticeRecord variable for a notice-list item layout, leaving
 * setItem to the concrete subclass that writes the record into the views. Each static inflate and
 * bind overload ends by calling inflateInternal or the base bind with
 * R.layout.gykj_item_from_notice_list. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.common.widgets.view.HollowCircleView;
import com.lorriren.datalibrary.bean.task.NoticeRecord;
import com.lorriren.staging.R;

public abstract class GykjItemFromNoticeListBinding extends ViewDataBinding {
  @NonNull
  public final HollowCircleView HollowCircleView;

  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final TextView tvNoticeDate;

  @NonNull
  public final TextView tvNoticeName;

  @NonNull
  public final TextView tvNoticeTitle;

  @Bindable
  protected NoticeRecord mItem;

  /**
   * The view arguments arrive already cast from the subclass's mapped bindings array; a local
   * field count of 0 means no observable fields are tracked.
   */
  protected GykjItemFromNoticeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HollowCircleView HollowCircleView, RelativeLayout rlParent, TextView tvNoticeDate,
      TextView tvNoticeName, TextView tvNoticeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.HollowCircleView = HollowCircleView;
    this.rlParent = rlParent;
    this.tvNoticeDate = tvNoticeDate;
    this.tvNoticeName = tvNoticeName;
    this.tvNoticeTitle = tvNoticeTitle;
  }

  public abstract void setItem(@Nullable NoticeRecord item);

  /**
   * Returns the last value passed to setItem, which may be null.
   */
  @Nullable
  public NoticeRecord getItem() {
    return mItem;
  }

  @NonNull
  public static GykjItemFromNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjItemFromNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GykjItemFromNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.gykj_item_from_notice_list, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GykjItemFromNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromNoticeListBinding>inflateInternal(inflater, R.layout.gykj_item_from_notice_list, root, attachToRoot, component);
  }

  public static GykjItemFromNoticeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromNoticeListBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a gykj_item_from_notice_list layout for the cast to this binding
    // type to hold.
    return (GykjItemFromNoticeListBinding)bind(component, view, R.layout.gykj_item_from_notice_list);
  }
}
