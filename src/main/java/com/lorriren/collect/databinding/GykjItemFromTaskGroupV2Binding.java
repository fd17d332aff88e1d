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
 * Views of gykj_item_from_task_group_v2.
 */
public abstract class GykjItemFromTaskGroupV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTaskName;

  @NonNull
  public final android.widget.TextView tvExpend;

  @NonNull
  public final android.widget.ImageView ivSelect;

  protected GykjItemFromTaskGroupV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvTaskName,
      android.widget.TextView tvExpend,
      android.widget.ImageView ivSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTaskName = tvTaskName;
    this.tvExpend = tvExpend;
    this.ivSelect = ivSelect;
  }

  @NonNull
  public static GykjItemFromTaskGroupV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTaskGroupV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTaskGroupV2Binding>inflateInternal(inflater, R.layout.gykj_item_from_task_group_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromTaskGroupV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTaskGroupV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTaskGroupV2Binding>inflateInternal(inflater, R.layout.gykj_item_from_task_group_v2, null, false, component);
  }

  public static GykjItemFromTaskGroupV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromTaskGroupV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromTaskGroupV2Binding)bind(component, view, R.layout.gykj_item_from_task_group_v2);
  }
}
