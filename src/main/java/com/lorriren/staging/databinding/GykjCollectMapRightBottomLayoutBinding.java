/*
 * Typed view holder for gykj_collect_map_right_bottom_layout, with two TextView fields,
 * tvCloudQuary and tvNav, and no bindable variables. Every inflate and bind factory ends in
 * ViewDataBinding with this layout's id, and a concrete subclass supplies the views through the
 * protected constructor.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

public abstract class GykjCollectMapRightBottomLayoutBinding extends ViewDataBinding {

  @NonNull
  public final TextView tvCloudQuary;

  @NonNull
  public final TextView tvNav;

  /**
   * After the base constructor, stores the views in parameter order, which the subclass must
   * follow when passing them.
   */
  protected GykjCollectMapRightBottomLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvCloudQuary, TextView tvNav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCloudQuary = tvCloudQuary;
    this.tvNav = tvNav;
  }

  /**
   * Adds the default component and delegates; when attachToRoot is true the inflated view is also
   * added to root.
   */
  @NonNull
  public static GykjCollectMapRightBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, through the two-argument overload.
   */
  @NonNull
  public static GykjCollectMapRightBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates this layout and returns its binding; the next overload makes the same
   * call with root null and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static GykjCollectMapRightBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapRightBottomLayoutBinding>inflateInternal(inflater, R.layout.gykj_collect_map_right_bottom_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static GykjCollectMapRightBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapRightBottomLayoutBinding>inflateInternal(inflater, R.layout.gykj_collect_map_right_bottom_layout, null, false, component);
  }

  /**
   * Binds an existing view from this layout with the default component.
   */
  public static GykjCollectMapRightBottomLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind for this layout id to this type.
   */
  @Deprecated
  public static GykjCollectMapRightBottomLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (GykjCollectMapRightBottomLayoutBinding)bind(component, view, R.layout.gykj_collect_map_right_bottom_layout);
  }
}
