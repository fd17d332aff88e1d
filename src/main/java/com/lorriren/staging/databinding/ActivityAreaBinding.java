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
 * Views of activity_area.
 */
public abstract class ActivityAreaBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout llBack;

  @NonNull
  public final android.widget.ListView treeList;

  protected ActivityAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout llBack,
      android.widget.ListView treeList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBack = llBack;
    this.treeList = treeList;
  }

  @NonNull
  public static ActivityAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAreaBinding>inflateInternal(inflater, R.layout.activity_area, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAreaBinding>inflateInternal(inflater, R.layout.activity_area, null, false, component);
  }

  public static ActivityAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAreaBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAreaBinding)bind(component, view, R.layout.activity_area);
  }
}
