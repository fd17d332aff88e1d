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
 * Views of gykj_map_bottom_drag_layout.
 */
public abstract class GykjMapBottomDragLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout mapRegion;

  protected GykjMapBottomDragLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout mapRegion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapRegion = mapRegion;
  }

  @NonNull
  public static GykjMapBottomDragLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBottomDragLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapBottomDragLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_bottom_drag_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapBottomDragLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBottomDragLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapBottomDragLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_bottom_drag_layout, null, false, component);
  }

  public static GykjMapBottomDragLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapBottomDragLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapBottomDragLayoutBinding)bind(component, view, R.layout.gykj_map_bottom_drag_layout);
  }
}
