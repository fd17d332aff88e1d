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
 * Views of gykj_item_from_task_child.
 */
public abstract class GykjItemFromTaskChildBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivSelect;

  @NonNull
  public final android.widget.TextView tvSj;

  @NonNull
  public final android.widget.TextView tvYdbh;

  protected GykjItemFromTaskChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivSelect,
      android.widget.TextView tvSj,
      android.widget.TextView tvYdbh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelect = ivSelect;
    this.tvSj = tvSj;
    this.tvYdbh = tvYdbh;
  }

  @NonNull
  public static GykjItemFromTaskChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTaskChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTaskChildBinding>inflateInternal(inflater, R.layout.gykj_item_from_task_child, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromTaskChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTaskChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTaskChildBinding>inflateInternal(inflater, R.layout.gykj_item_from_task_child, null, false, component);
  }

  public static GykjItemFromTaskChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromTaskChildBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromTaskChildBinding)bind(component, view, R.layout.gykj_item_from_task_child);
  }
}
