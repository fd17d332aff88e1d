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
 * Views of activity_shape_collect_map.
 */
public abstract class ActivityShapeCollectMapBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flMainFrame;

  protected ActivityShapeCollectMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout flMainFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flMainFrame = flMainFrame;
  }

  @NonNull
  public static ActivityShapeCollectMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShapeCollectMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShapeCollectMapBinding>inflateInternal(inflater, R.layout.activity_shape_collect_map, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShapeCollectMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShapeCollectMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShapeCollectMapBinding>inflateInternal(inflater, R.layout.activity_shape_collect_map, null, false, component);
  }

  public static ActivityShapeCollectMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShapeCollectMapBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityShapeCollectMapBinding)bind(component, view, R.layout.activity_shape_collect_map);
  }
}
