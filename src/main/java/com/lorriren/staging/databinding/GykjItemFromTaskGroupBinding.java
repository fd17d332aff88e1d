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
 * Views of gykj_item_from_task_group.
 */
public abstract class GykjItemFromTaskGroupBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivSelect;

  @NonNull
  public final android.widget.TextView tvExpend;

  @NonNull
  public final android.widget.TextView tvTaskName;

  protected GykjItemFromTaskGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivSelect,
      android.widget.TextView tvExpend,
      android.widget.TextView tvTaskName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelect = ivSelect;
    this.tvExpend = tvExpend;
    this.tvTaskName = tvTaskName;
  }

  @NonNull
  public static GykjItemFromTaskGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTaskGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTaskGroupBinding>inflateInternal(inflater, R.layout.gykj_item_from_task_group, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromTaskGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTaskGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTaskGroupBinding>inflateInternal(inflater, R.layout.gykj_item_from_task_group, null, false, component);
  }

  public static GykjItemFromTaskGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromTaskGroupBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromTaskGroupBinding)bind(component, view, R.layout.gykj_item_from_task_group);
  }
}
