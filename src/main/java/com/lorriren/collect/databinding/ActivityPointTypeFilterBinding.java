/*
 * Keeps typed references to eight views of the activity_point_type_filter layout: a title bar, a
 * RecyclerView, a bottom bar with two RCheckBox buttons, and a label. It also holds an optional
 * FilterViewModel. Static factories inflate the layout or attach to an existing view. Each short
 * overload passes DataBindingUtil's default component to a deprecated overload naming
 * R.layout.activity_point_type_filter. The subclass supplies the views and implements setVm, which
 * writes mVm.
 */
package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriren.collect.R;
import com.lorriren.collect.vm.FilterViewModel;
import com.ruffian.library.widget.RCheckBox;

public abstract class ActivityPointTypeFilterBinding extends ViewDataBinding {
  @NonNull
  public final RCheckBox btnConfirm;

  @NonNull
  public final RCheckBox btnResetting;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RecyclerView rvModule;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until setVm stores a model, and getVm returns it unchanged.
   */
  @Bindable
  protected FilterViewModel mVm;

  /**
   * Arguments are in alphabetical field order. The subclass maps its array slots to this order,
   * for example slot 8 to btnConfirm.
   */
  protected ActivityPointTypeFilterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RCheckBox btnConfirm, RCheckBox btnResetting, LinearLayout llBack,
      LinearLayout llBottom, RelativeLayout rlTitle, RecyclerView rvModule, TextView tv1,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.btnResetting = btnResetting;
    this.llBack = llBack;
    this.llBottom = llBottom;
    this.rlTitle = rlTitle;
    this.rvModule = rvModule;
    this.tv1 = tv1;
    this.tvTitle = tvTitle;
  }

  /**
   * Implemented by the subclass, which is also the only place mVm is assigned.
   */
  public abstract void setVm(@Nullable FilterViewModel vm);

  @Nullable
  public FilterViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityPointTypeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPointTypeFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPointTypeFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPointTypeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation paths end here or in the two-argument deprecated form, both using
    // inflateInternal with this layout id.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_point_type_filter, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPointTypeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_point_type_filter, null, false, component);
  }

  @Deprecated
  public static ActivityPointTypeFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to be the root of activity_point_type_filter.
    return (ActivityPointTypeFilterBinding)bind(component, view, R.layout.activity_point_type_filter);
  }
}
