package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

/**
 * Views of gykj_map_right_top_layout.
 */
public abstract class GykjMapRightTopLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.lorriren.staging.weight.IconTextView tvLocation;

  protected GykjMapRightTopLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.lorriren.staging.weight.IconTextView tvLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLocation = tvLocation;
  }

  @NonNull
  public static GykjMapRightTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapRightTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapRightTopLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_right_top_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapRightTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapRightTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapRightTopLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_right_top_layout, null, false, component);
  }

  public static GykjMapRightTopLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapRightTopLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapRightTopLayoutBinding)bind(component, view, R.layout.gykj_map_right_top_layout);
  }
}
