package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;

/**
 * Views of gykj_sliding_from_map_v2.
 */
public abstract class GykjSlidingFromMapV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rlDragmap;

  @NonNull
  public final com.quavefen.mapframe.ui.view.bottom.SlidingUpPanelLayout upPanelLayout;

  protected GykjSlidingFromMapV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout rlDragmap,
      com.quavefen.mapframe.ui.view.bottom.SlidingUpPanelLayout upPanelLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlDragmap = rlDragmap;
    this.upPanelLayout = upPanelLayout;
  }

  @NonNull
  public static GykjSlidingFromMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjSlidingFromMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjSlidingFromMapV2Binding>inflateInternal(inflater, R.layout.gykj_sliding_from_map_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjSlidingFromMapV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjSlidingFromMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjSlidingFromMapV2Binding>inflateInternal(inflater, R.layout.gykj_sliding_from_map_v2, null, false, component);
  }

  public static GykjSlidingFromMapV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjSlidingFromMapV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjSlidingFromMapV2Binding)bind(component, view, R.layout.gykj_sliding_from_map_v2);
  }
}
