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
 * Views of gykj_map_left_top_layout.
 */
public abstract class GykjMapLeftTopLayoutBinding extends ViewDataBinding {
  protected GykjMapLeftTopLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static GykjMapLeftTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLeftTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapLeftTopLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_left_top_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapLeftTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLeftTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapLeftTopLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_left_top_layout, null, false, component);
  }

  public static GykjMapLeftTopLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapLeftTopLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapLeftTopLayoutBinding)bind(component, view, R.layout.gykj_map_left_top_layout);
  }
}
