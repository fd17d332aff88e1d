/*
 * Binding for the activity_shape_collect_map_v2 layout, holding only its root FrameLayout and no
 * variables. The static inflate and bind overloads pass DataBindingUtil's default component to
 * deprecated forms, which call inflateInternal or bind with
 * R.layout.activity_shape_collect_map_v2.
 */
package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;

public abstract class ActivityShapeCollectMapV2Binding extends ViewDataBinding {
  /**
   * The subclass fills this from slot 0 of its binding array, the root view.
   */
  @NonNull
  public final FrameLayout flMainFrame;

  /**
   * A single view argument, because the layout exposes only its root.
   */
  protected ActivityShapeCollectMapV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flMainFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flMainFrame = flMainFrame;
  }

  @NonNull
  public static ActivityShapeCollectMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShapeCollectMapV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityShapeCollectMapV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShapeCollectMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_shape_collect_map_v2, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityShapeCollectMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_shape_collect_map_v2, null, false, component);
  }

  @Deprecated
  public static ActivityShapeCollectMapV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast requires the view to come from activity_shape_collect_map_v2.
    return (ActivityShapeCollectMapV2Binding)bind(component, view, R.layout.activity_shape_collect_map_v2);
  }
}
