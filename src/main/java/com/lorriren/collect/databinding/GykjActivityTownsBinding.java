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
 * Views of gykj_activity_towns.
 */
public abstract class GykjActivityTownsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ExpandableListView epTask;

  @NonNull
  public final android.widget.LinearLayout llBack;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvComiteSelect;

  @NonNull
  public final android.widget.TextView tvSelectAll;

  protected GykjActivityTownsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ExpandableListView epTask,
      android.widget.LinearLayout llBack,
      com.ruffian.library.widget.RTextView tvComiteSelect,
      android.widget.TextView tvSelectAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.epTask = epTask;
    this.llBack = llBack;
    this.tvComiteSelect = tvComiteSelect;
    this.tvSelectAll = tvSelectAll;
  }

  @NonNull
  public static GykjActivityTownsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjActivityTownsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjActivityTownsBinding>inflateInternal(inflater, R.layout.gykj_activity_towns, root, attachToRoot, component);
  }

  @NonNull
  public static GykjActivityTownsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjActivityTownsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjActivityTownsBinding>inflateInternal(inflater, R.layout.gykj_activity_towns, null, false, component);
  }

  public static GykjActivityTownsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjActivityTownsBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjActivityTownsBinding)bind(component, view, R.layout.gykj_activity_towns);
  }
}
