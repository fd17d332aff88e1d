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
 * Views of gykj_map_left_bottom_layout.
 */
public abstract class GykjMapLeftBottomLayoutBinding extends ViewDataBinding {
  protected GykjMapLeftBottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static GykjMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapLeftBottomLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_left_bottom_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapLeftBottomLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_left_bottom_layout, null, false, component);
  }

  public static GykjMapLeftBottomLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapLeftBottomLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapLeftBottomLayoutBinding)bind(component, view, R.layout.gykj_map_left_bottom_layout);
  }
}
